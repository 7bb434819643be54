/*
 * Turns the quotes of a QuoteArray into Stock objects in a list the caller owns. fillStockList
 * empties that list and appends one Stock per quote in array order, reading twelve named fields
 * from each quote's JSON object.
 */
package app.portfolio;

import com.dranevo.labolsa.data.QuoteArray;
import com.google.gson.JsonObject;

import feed.Stock;

import java.util.ArrayList;

public abstract class StockParser {

    // Refills the list in place with one Stock per quote
    public static void fillStockList(ArrayList<Stock> list, QuoteArray quotes) {
        // Clearing first means the same list instance ends up holding only these quotes, and an
        // empty array leaves it empty.
        list.clear();
        for (int i = 0; i < quotes.size(); i++) {
            // A quote that isn't a JSON object, or that lacks one of these fields, throws here and
            // leaves the list holding only the quotes read so far.
            JsonObject quote = quotes.get(i).getAsJsonObject();
            list.add(new Stock(
                    quote.get("code").getAsString(),
                    quote.get("name").getAsString(),
                    quote.get("market").getAsString(),
                    quote.get("price").getAsDouble(),
                    quote.get("change").getAsDouble(),
                    quote.get("change_percent").getAsDouble(),
                    quote.get("volume").getAsInt(),
                    quote.get("turnover").getAsDouble(),
                    quote.get("low").getAsDouble(),
                    quote.get("high").getAsDouble(),
                    quote.get("date").getAsString(),
                    quote.get("hour").getAsString()));
        }
    }
}
