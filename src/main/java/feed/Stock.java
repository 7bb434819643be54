/*
 * Immutable quote of one stock, set once through the constructor and read through getters. All
 * fields are primitives or Strings, so Java serialization needs nothing extra. Some getters are
 * aliases of one field: getSymbol returns code, and getChangeAbs returns change.
 */
package feed;

import java.io.Serializable;

/**
 * Quote of one stock, e.g. code "SAN.MC" on market "MC".
 */
public class Stock implements Serializable {

    private final String code;
    private final String name;
    private final String market;
    private final double price;
    private final double change;
    private final double changePercent;
    /**
     * An int, so a volume above 2,147,483,647 cannot be held.
     */
    private final int volume;
    private final double turnover;
    private final double dayLow;
    private final double dayHigh;
    /**
     * Date and hour are kept as the strings given, not parsed.
     */
    private final String date;
    private final String hour;

    public Stock(String code, String name, String market, double price, double change, double changePercent,
                 int volume, double turnover, double dayLow, double dayHigh, String date, String hour) {
        this.code = code;
        this.name = name;
        this.market = market;
        this.price = price;
        this.change = change;
        this.changePercent = changePercent;
        this.volume = volume;
        this.turnover = turnover;
        this.dayLow = dayLow;
        this.dayHigh = dayHigh;
        this.date = date;
        this.hour = hour;
    }

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMarket() {
        return market;
    }

    public double getPrice() {
        return price;
    }

    public double getChange() {
        return change;
    }

    public double getChangeAbs() {
        return change;
    }

    public double getChangePercent() {
        return changePercent;
    }

    /**
     * Despite its name this returns the percentage change, the same value as getChangePercent, not
     * an absolute difference.
     */
    public double getDifference() {
        return changePercent;
    }

    public int getVolume() {
        return volume;
    }

    public double getTurnover() {
        return turnover;
    }

    public double getDayLow() {
        return dayLow;
    }

    public double getDayHigh() {
        return dayHigh;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }
}
