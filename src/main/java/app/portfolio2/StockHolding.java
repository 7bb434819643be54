/*
 * Public mutable fields for one position: the quoted Stock, quantity, cost and average price,
 * value and gains, day change, dividend totals, weight, fees and the results of sales. Nothing in
 * the class computes them.
 */
package app.portfolio2;

import feed.Stock;

/**
 * One held stock of a portfolio, as Portfolio computes it.
 */
public class StockHolding {
    public String code;
    public String name;
    public Stock stock;
    public int quantity;
    public double cost;
    public double averagePrice;
    public double price;
    public double value;
    public double gain;
    public double gainPct;
    public double dayChange;
    public double dayChangePct;
    public double dividends;
    public double totalDividends;
    public double dividendsYtd;
    public double dividendsLastYear;
    public double weightPct;
    public double fees;
    public double soldCost;
    public double soldGain;
}
