package app.report;

/**
 * Value, cost, gains and fees of a portfolio (PortfolioReport).
 */
public class EarningsInfo {
    public double currentValue;
    public double totalCost;
    public double capitalGain;
    public double capitalGainPct;
    public double gainWithDividends;
    public double gainWithDividendsPct;
    public double totalReturn;
    public double totalReturnPct;
    public double transactionFees;
    public double transactionFeesPct;
}
