/*
 * Holds one portfolio operation as loaded from storage, plus derived figures that other code fills
 * in through setters: remaining shares, cost price, profit and profit percent. The constructor
 * parses the date string with AppUtils.parseDate, so a malformed date throws ParseException.
 * Several getters are aliases: getCode returns symbol, getQuantity returns shares, getPosition
 * returns remainingShares, getGain returns profit, and getReturnPct returns profitPct.
 */
package feed;

import java.text.ParseException;
import java.util.Date;

import app.portfolio.AppUtils;

/**
 * One stored operation (type 0 buy, 1 dividend, 2 sell) with the profit figures the portfolio
 * computes for it.
 */
public class Transaction {

    private final long id;
    private final int type;
    private final String symbol;
    private final String name;
    private Date date;
    private final String market;
    private double price;
    private int shares;
    private double fees;
    private int remainingShares;
    /**
     * costPrice, profit and profitPct stay 0 until their setters run.
     */
    private double costPrice;
    private double profit;
    private double profitPct;

    public Transaction(long id, int type, String symbol, String name, String date, String market,
                       Double price, int shares, Double taxes) throws ParseException {
        this.id = id;
        this.type = type;
        this.symbol = symbol;
        this.name = name;
        this.date = AppUtils.parseDate(date);
        this.market = market;
        // price and taxes arrive as boxed Doubles; passing null throws NullPointerException on
        // unboxing here.
        this.price = price;
        this.shares = shares;
        this.fees = taxes;
        // Starts equal to shares. Afterwards only setRemainingShares changes it, and setShares or
        // setQuantity leave it untouched.
        this.remainingShares = shares;
    }

    public long getId() {
        return id;
    }

    /**
     * Operations of the same day keep the order they were stored in.
     */
    public long getOrder() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCode() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getShares() {
        return shares;
    }

    public int getQuantity() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setQuantity(int quantity) {
        this.shares = quantity;
    }

    public double getFees() {
        return fees;
    }

    public void setFees(double fees) {
        this.fees = fees;
    }

    public int getRemainingShares() {
        return remainingShares;
    }

    public int getPosition() {
        return remainingShares;
    }

    public void setRemainingShares(int remainingShares) {
        this.remainingShares = remainingShares;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public double getProfit() {
        return profit;
    }

    public double getGain() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public double getGainPercent() {
        return profitPct;
    }

    public double getReturnPct() {
        return profitPct;
    }

    public void setProfitPct(double profitPct) {
        this.profitPct = profitPct;
    }
}
