/*
 * Converts a QuoteArray of JSON quote objects into IndexItem entries in a list the caller
 * supplies, and maps each quote's country string onto the Market enum.
 */
package app.portfolio;

import com.dranevo.labolsa.data.QuoteArray;
import com.google.gson.JsonObject;

import feed.IndexItem;

import java.util.ArrayList;
import java.util.Date;

public abstract class QuoteParser {

	public enum Market {
		SPAIN,
		USA,
		EUROPE,
		ITALY,
		GERMANY,
		UK,
		FRANCE,
		JAPAN,
		BRAZIL,
		NETHERLANDS,
		RUSSIA,
		CHINA,
		ISRAEL,
		INDIA,
		BELGIUM,
		CANADA,
		CHILE,
		GREECE,
		PERU,
		PORTUGAL,
		SWEDEN,
		TURKEY,
		URUGUAY

	}

	private static Market marketForCountry(String country) {

		// Matching is case-insensitive, so "Spain" matches; any country not listed here falls back
		// to EUROPE.
		switch (country.toLowerCase()) {
			case "spain": return Market.SPAIN;
			case "united_states": return Market.USA;
			case "european_union": return Market.EUROPE;
			case "italy": return Market.ITALY;
			case "germany": return Market.GERMANY;
			case "united_kingdom": return Market.UK;
			case "france": return Market.FRANCE;
			case "japan": return Market.JAPAN;
			case "brazil": return Market.BRAZIL;
			case "netherlands": return Market.NETHERLANDS;
			case "russia": return Market.RUSSIA;
			case "china": return Market.CHINA;
			case "israel": return Market.ISRAEL;
			case "india": return Market.INDIA;
			case "belgium": return Market.BELGIUM;
			case "canada": return Market.CANADA;
			case "chile": return Market.CHILE;
			case "greece": return Market.GREECE;
			case "peru": return Market.PERU;
			case "portugal": return Market.PORTUGAL;
			case "sweden": return Market.SWEDEN;
			case "turkey": return Market.TURKEY;
			case "uruguay": return Market.URUGUAY;
		}
		return Market.EUROPE;
	}

	// Refills the list with one item per quote; missing numbers become 0 and a missing time becomes now
    public static void parseQuotes(ArrayList<IndexItem> list, QuoteArray quotes) {
		// Earlier contents are discarded before parsing starts, so a failure partway leaves only
		// the quotes read so far.
		list.clear();
		for(int i = 0; i < quotes.size(); i++) {

			JsonObject quote = quotes.get(i).getAsJsonObject();

			IndexItem item = new IndexItem();
			// These fields are read outside any try block, so a missing name, "g" or "y" throws
			// and stops the loop.
			item.name = quote.get("name").getAsString();
			item.googleSymbol = quote.get("g").getAsString();
			item.defaultSymbol = quote.get("y").getAsString();

			// Each number has its own try block, so one missing or non-numeric field affects only
			// itself.
			try {
				item.price = quote.get("price").getAsDouble();
			} catch (Exception e) {item.price = 0d;}

			try {
				item.changePercent = quote.get("change").getAsDouble();
			} catch (Exception e) {item.changePercent = 0d;}

			try {
				item.changeAbs = quote.get("change_abs").getAsDouble();
			} catch (Exception e) {item.changeAbs = 0d;}

			try {
				item.min = quote.get("min").getAsDouble();
			} catch (Exception e) { item.min = 0d;}

			try {
				item.max = quote.get("max").getAsDouble();
			} catch (Exception e) { item.max = 0d; }

			try {
				int unixSeconds = quote.get("datetime").getAsInt();
				// Multiplying by 1000L widens to long before the product is taken, so seconds near
				// 1,700,000,000 do not overflow int.
				item.lastUpdate = new Date(unixSeconds * 1000L);
			}
			catch (Exception e) {
				item.lastUpdate = new Date();
			}
			// Like the name fields, country is required and is not guarded.
			item.market = marketForCountry(quote.get("country").getAsString());

			list.add(item);
			}
	}
}
