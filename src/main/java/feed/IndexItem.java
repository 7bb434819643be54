package feed;

import java.io.Serializable;
import java.util.Date;

import app.portfolio.QuoteParser;

/**
 * Quote of one index as QuoteParser reads it; googleSymbol and defaultSymbol are its two chart symbols.
 */
public class IndexItem implements Serializable {
    public String name;
    public String googleSymbol;
    public String defaultSymbol;
    public double price;
    public double changePercent;
    public double changeAbs;
    public double min;
    public double max;
    public double volume;
    public Date lastUpdate;
    public QuoteParser.Market market;
}
