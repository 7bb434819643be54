/*
 * Fields are written and read directly, with no behaviour of their own, and stay 0 until set.
 */
package app.report;

/**
 * Dividends of a portfolio (PortfolioReport).
 */
public class ReturnsInfo {
    public double currentDividends;
    public double currentDividendsPct;
    public double totalDividends;
    public double lastYearDividends;
    public double lastYearDividendsPct;
    public double avgMonthlyDividends;
}
