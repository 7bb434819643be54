package app.report;

/**
 * Operation counts and the result of the sales (PortfolioReport).
 */
public class TradeStats {
    public int operationCount;
    public int buyCount;
    public int sellCount;
    public int dividendCount;
    public int gainSellCount;
    public int lossSellCount;
    public double realizedGain;
    public double realizedGainPct;
}
