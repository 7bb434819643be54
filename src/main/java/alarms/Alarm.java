/*
 * Holds one alarm on a stock: a threshold on its price or percent change, above or below, with
 * enabled and recurring flags, a creation date and the last ring. check compares a Stock against
 * the threshold and caches the distance in remaining. getRemaining runs a fresh check against the
 * quote App holds for the symbol and market, and falls back to the cached value when there is
 * none. Several accessors are pairs over one field: getValue and getThreshold, isEnabled and
 * isActive, and getMode and getType.
 */
package alarms;

import com.dranevo.labolsa.App;

import java.util.Date;

import app.portfolio.AppUtils;
import feed.Stock;

/**
 * A price or change alarm on one stock. The market defaults to "MC".
 */
public class Alarm {

    /**
     * Code and index are equal for every constant, and both lookups fall back to PRICE_ABOVE
     * instead of failing.
     */
    public enum AlarmType {
        PRICE_ABOVE(0, 0, "Precio mayor que (€)"),
        PRICE_BELOW(1, 1, "Precio menor que (€)"),
        CHANGE_ABOVE(2, 2, "Variación mayor que (%)"),
        CHANGE_BELOW(3, 3, "Variación menor que (%)");

        private final int code;
        private final int index;
        private final String label;

        AlarmType(int code, int index, String label) {
            this.code = code;
            this.index = index;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        public int getIndex() {
            return index;
        }

        public static AlarmType fromCode(int code) {
            for (AlarmType type : values()) {
                if (type.code == code) return type;
            }
            // An unknown code such as 7 yields PRICE_ABOVE, so a bad stored number becomes a
            // price-above alarm.
            return PRICE_ABOVE;
        }

        public static AlarmType fromIndex(int index) {
            for (AlarmType type : values()) {
                if (type.index == index) return type;
            }
            return PRICE_ABOVE;
        }
    }

    /**
     * Only one category exists, and fromCode maps any code to it.
     */
    public enum AlarmCategory {
        Stock(0);

        private final int code;

        AlarmCategory(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static AlarmCategory fromCode(int code) {
            for (AlarmCategory category : values()) {
                if (category.code == code) return category;
            }
            return Stock;
        }
    }

    private long id;
    private final String name;
    private final String symbol;
    /**
     * Kept when setMarket isn't called; it also forms the quote key in getRemaining.
     */
    private String market = "MC";
    private final double value;
    private final boolean recurrent;
    private final boolean enabled;
    private final AlarmType type;
    private final AlarmCategory category;
    /**
     * Set to the moment of construction; setCreationDate replaces it.
     */
    private Date creationDate = new Date();
    private Date lastRing;
    /**
     * Result of the last check, 0 before any check has run; getRemaining returns it when no quote
     * is found.
     */
    private double remaining;

    public Alarm(String name, String symbol, double value, boolean enabled, boolean recurrent,
                 AlarmType type, AlarmCategory category) {
        this.name = name;
        this.symbol = symbol;
        this.value = value;
        this.enabled = enabled;
        this.recurrent = recurrent;
        this.type = type;
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getStockName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public double getValue() {
        return value;
    }

    public double getThreshold() {
        return value;
    }

    public boolean isRecurrent() {
        return recurrent;
    }

    public boolean isRecurring() {
        return recurrent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    public AlarmType getMode() {
        return type;
    }

    public AlarmType getType() {
        return type;
    }

    public AlarmCategory getCategory() {
        return category;
    }

    /**
     * In AppUtils.formatDate form, as it is stored.
     */
    public String getCreationDate() {
        return AppUtils.formatDate(creationDate);
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastNotified() {
        return lastRing;
    }

    public void setLastRing(Date lastRing) {
        this.lastRing = lastRing;
    }

    private boolean isPercent() {
        return type == AlarmType.CHANGE_ABOVE || type == AlarmType.CHANGE_BELOW;
    }

    /**
     * The condition, e.g. "Precio mayor que (€)".
     */
    public String getCode() {
        return type.label;
    }

    public String getChangeText() {
        // Rounds to 2 decimals and takes the unit from the type. For example, 5.678 gives "5.68 %"
        // on a change alarm and "5.68 €" on a price alarm.
        return AppUtils.roundTo(value, 2) + (isPercent() ? " %" : " €");
    }

    /**
     * The threshold of a change alarm (its sign colours the row); 0 for a price alarm.
     */
    public double getChangePercent() {
        return isPercent() ? value : 0;
    }

    /**
     * Distance to the threshold at the stock's current quote, or found by the last check when there is none.
     */
    public double getRemaining() {
        // The key joins symbol and market with a dot, so "ABC" on the default market gives
        // "ABC.MC".
        Stock stock = App.getInstance().getStockByCode(symbol + "." + market);
        // A found stock also refreshes the cached remaining, as a side effect of check.
        return stock == null ? remaining : check(stock);
    }

    /**
     * Returns 0 when the stock meets the alarm, otherwise how far it is from the threshold.
     */
    public double check(Stock stock) {
        // Each case subtracts so that a positive result means the condition isn't met yet. For
        // PRICE_ABOVE at 10, a price of 9.5 leaves 0.5, while a price of 10.2 gives -0.2, which is
        // clamped to 0 below.
        switch (type) {
            case PRICE_ABOVE: remaining = value - stock.getPrice(); break;
            case PRICE_BELOW: remaining = stock.getPrice() - value; break;
            case CHANGE_ABOVE: remaining = value - stock.getChangePercent(); break;
            // default covers CHANGE_BELOW, the only constant left, and mirrors PRICE_BELOW.
            default: remaining = stock.getChangePercent() - value; break;
        }
        // Clamping makes 0 the single signal for a met alarm, however far past the threshold the
        // stock is.
        if (remaining < 0) remaining = 0;
        return remaining;
    }

    public String getTitle() {
        return "Alarma " + name;
    }

    public String getMessage(Stock stock) {
        // Prices show 3 decimals and percents 2. A price-above alarm at 10 with a quote of 10.2346
        // up 1.236 % reads "Precio mayor que (€) 10.0 €. <name> cotiza a 10.235 € (1.24 %)".
        return type.label + " " + getChangeText() + ". " + name + " cotiza a "
                + AppUtils.roundTo(stock.getPrice(), 3) + " € (" + AppUtils.roundTo(stock.getChangePercent(), 2) + " %)";
    }
}
