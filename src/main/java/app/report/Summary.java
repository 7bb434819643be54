package app.report;

/**
 * Positions of a portfolio: count, largest and smallest, best and worst (PortfolioReport).
 */
public class Summary {
    public int itemCount;
    public String topValueName;
    public double topValue;
    public String bottomValueName;
    public double bottomValue;
    public String topChangeName;
    public double topChange;
    public String bottomChangeName;
    public double bottomChange;
    public String topChangePctName;
    public double topChangePct;
    public String bottomChangePctName;
    public double bottomChangePct;
}
