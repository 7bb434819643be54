/*
 * Plain holder for a portfolio row. The broker field backs getBroker, getDescription and getCode
 * and is written by the constructors and setDescription, so changing the description changes all
 * three. Market value and return stay 0 until their setters run, and getValue and getChangePercent
 * read them.
 */
package alarms;

/**
 * A portfolio row: name and broker (shown as its description or code), with the market value and
 * return % that PortfolioDao fills when asked for stats.
 */
public class Portfolio {
    /**
     * Stays 0 after the two-argument constructor until setId is called.
     */
    private long id;
    private String name;
    private String broker;
    private double marketValue;
    private double returnPct;

    public Portfolio(long id, String name, String broker) {
        this(name, broker);
        this.id = id;
    }

    public Portfolio(String name, String broker) {
        this.name = name;
        this.broker = broker;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.broker = description;
    }

    public String getBroker() {
        return broker;
    }

    public String getDescription() {
        return broker;
    }

    public String getCode() {
        return broker;
    }

    public double getValue() {
        return marketValue;
    }

    public void setMarketValue(double marketValue) {
        this.marketValue = marketValue;
    }

    public double getChangePercent() {
        return returnPct;
    }

    public void setReturnPct(double returnPct) {
        this.returnPct = returnPct;
    }
}
