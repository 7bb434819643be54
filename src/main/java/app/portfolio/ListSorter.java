/*
 * Sorts lists of alarms, stocks and holdings in place and returns the same list so calls can be
 * chained. Each method builds a comparator for one field. sortAssets sorts ascending and then
 * reverses, so every asset order except alphabetical comes out largest first. sortBy picks a stock
 * sort from a QuoteSort and reverses the result when descending is set.
 */
package app.portfolio;

import alarms.Alarm;
import app.portfolio2.StockHolding;
import feed.Stock;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class ListSorter {

    public static ArrayList sortPositions(ArrayList<Alarm> alarms, final PositionSort sort) {
        Collections.sort(alarms, new Comparator<Alarm>() {
            @Override
            public int compare(Alarm lhs, Alarm rhs) {
                switch (sort) {
                    case NAME: 
                    	// Case-insensitive, so "apple" and "Apple" compare equal and keep their
                    	// relative order.
                    	return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
                    case CREATION_DATE: 
                    	try {
                    		// Dates are parsed on every comparison; a date that fails to parse
                    		// aborts the whole sort as an IllegalStateException.
                    		return AppUtils.parseDate(lhs.getCreationDate()).compareTo(AppUtils.parseDate(rhs.getCreationDate()));
                    	} catch (ParseException e) {
                    		throw new IllegalStateException(e);
                    	}
                    case REMAINING:
                    	// Orders by magnitude, ignoring sign: remaining values -5 and 3 sort as 3,
                    	// then -5.
                    	return Double.compare(
                    		Math.abs(lhs.getRemaining()), 
                    		Math.abs(rhs.getRemaining()));
                }
                
                // Reached only when sort matches no case above, and then falls back to name order.
                return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
            }
        });
        
        return alarms;
    }

    public static ArrayList sortByName(ArrayList<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock lhs, Stock rhs) {
                return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
            }
        });

        return stocks;
    }

    public static ArrayList sortByChange(ArrayList<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock lhs, Stock rhs) {
                return Double.compare(lhs.getDifference(), rhs.getDifference());
            }
        });

        return stocks;
    }

    public static ArrayList sortAssets(ArrayList<StockHolding> assets, final AssetSort sort) {
        Collections.sort(assets, new Comparator<StockHolding>() {
            @Override
            public int compare(StockHolding lhs, StockHolding rhs) {
                switch (sort) {
                    case ALPHABETICALLY: return String.CASE_INSENSITIVE_ORDER.compare(lhs.name, rhs.name);
                    // CHANGE compares the percentage gain and CHANGE_ABS the absolute gain.
                    case CHANGE: return Double.compare(lhs.gainPct, rhs.gainPct);
                    case COST: return Double.compare(lhs.cost, rhs.cost);
                    case VALUE: return Double.compare(lhs.value, rhs.value);
                    case SHARES: return Double.compare(lhs.quantity, rhs.quantity);
                    case DIVIDENDS: return Double.compare(lhs.dividends, rhs.dividends);
                    case DIVIDENDS_YTD: return Double.compare(lhs.dividendsYtd, rhs.dividendsYtd);
                    case CHANGE_ABS: return Double.compare(lhs.gain, rhs.gain);
                }

                return Double.compare(lhs.value, rhs.value);
            }
        });

        // Turns the ascending sort into descending: values 10, 30, 20 end as 30, 20, 10. Reversing
        // also flips the order of equal elements.
        if (sort != AssetSort.ALPHABETICALLY)
            Collections.reverse(assets);

        return assets;
    }

    public static ArrayList sortByPrice(ArrayList<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock lhs, Stock rhs) {
                return Double.compare(lhs.getPrice(), rhs.getPrice());
            }
        });

        return stocks;
    }

    public static ArrayList reverse(ArrayList items) {
        Collections.reverse(items);

        return items;
    }
    
    /**
     * Sorts ascending on the chosen field and then optionally reverses the list.
     */
    public static void sortBy(ArrayList<Stock> stocks, QuoteSort quoteSort, boolean descending) {

        switch (quoteSort) {
        	case ALPHABETICALLY:
        		sortByName(stocks);
        		break;
        	case DIFFERENCE:
        		sortByChange(stocks);
        		break;
        	// NONE leaves the order unchanged, but descending still reverses the existing order.
        	case NONE: break;
        	case VOLUME:
        		sortByVolume(stocks);
        		break;
        	case PRICE:
        		sortByPrice(stocks);
        		break;
        }
        
        if (descending)
        	reverse(stocks);
    }

    public static ArrayList sortByVolume(ArrayList<Stock> stocks) {
        Collections.sort(stocks, new Comparator<Stock>() {
            @Override
            public int compare(Stock lhs, Stock rhs) {
                // Ascending by volume.
                return lhs.getVolume() - rhs.getVolume();
            }
        });

        return stocks;
    }

    public enum AssetSort {
    	VALUE, COST, CHANGE, SHARES, DIVIDENDS, CHANGE_ABS, ALPHABETICALLY,
        DIVIDENDS_YTD
    }

    public enum PositionSort {
    	NAME, REMAINING, CREATION_DATE
    }

    public enum QuoteSort {
    	ALPHABETICALLY, DIFFERENCE, VOLUME, PRICE, NONE
    }
}
