/*
 * Holds a favourite stock's symbol, name and market together with a Date, which getDate exposes
 * only as dd/MM/yyyy text produced by AppUtils.formatDate on each call.
 */
package alarms;

import java.util.Date;

import app.portfolio.AppUtils;

public class Favorite {
    private final String symbol;
    private final String name;
    private final Date date;
    private final String market;

    public Favorite(String symbol, String name, Date date, String market) {
        this.symbol = symbol;
        this.name = name;
        this.date = date;
        this.market = market;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    /**
     * In AppUtils.formatDate form, as it is stored.
     */
    public String getDate() {
        return AppUtils.formatDate(date);
    }

    public String getMarket() {
        return market;
    }
}
