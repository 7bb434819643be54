/*
 * Immutable record of one operation for a portfolio: the portfolio id, the stock's symbol, name
 * and market, a date, a unit price, a whole-number share count and fees. The getters pass the
 * values on, except that the date comes back as dd/MM/yyyy text and the fees are read through
 * getTaxes.
 */
package alarms;

import java.util.Date;

import app.portfolio.AppUtils;

/**
 * A new operation to store in a portfolio.
 */
public class PortfolioEntry {
    private final long portfolioId;
    private final String symbol;
    private final String name;
    private final Date date;
    private final String market;
    private final double price;
    private final int shares;
    private final double fees;

    public PortfolioEntry(long portfolioId, String symbol, String name, Date date, String market,
                          double price, int shares, double fees) {
        this.portfolioId = portfolioId;
        this.symbol = symbol;
        this.name = name;
        this.date = date;
        this.market = market;
        this.price = price;
        this.shares = shares;
        this.fees = fees;
    }

    public long getPortfolioId() {
        return portfolioId;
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

    public double getPrice() {
        return price;
    }

    public int getShares() {
        return shares;
    }

    public double getTaxes() {
        return fees;
    }

    /**
     * Lists the fields in constructor order with the date already formatted, e.g.
     * "PortfolioEntry{1, ABC, Abc, dd/MM/yyyy, MC, 10.5, 20, 2.0}".
     */
    @Override
    public String toString() {
        return "PortfolioEntry{" + portfolioId + ", " + symbol + ", " + name + ", " + getDate() + ", " + market
                + ", " + price + ", " + shares + ", " + fees + "}";
    }
}
