/*
 * Groups four report sections: earnings, returns, summary and trade stats. Each one is created
 * once in the constructor and handed out by its getter, so Portfolio.getReport fills in the fields
 * directly on the objects it gets back.
 */
package app.portfolio2;

import app.report.EarningsInfo;
import app.report.ReturnsInfo;
import app.report.Summary;
import app.report.TradeStats;

public class PortfolioReport {
    private final EarningsInfo earnings;
    private final ReturnsInfo returns;
    private final Summary summary;
    private final TradeStats stats;

    public PortfolioReport() {
        earnings = new EarningsInfo();
        returns = new ReturnsInfo();
        summary = new Summary();
        stats = new TradeStats();
    }

    public ReturnsInfo getReturns() {
        return returns;
    }

    public EarningsInfo getEarnings() {
        return earnings;
    }

    public TradeStats getStats() {
        return stats;
    }

    public Summary getSummary() {
        return summary;
    }
}
