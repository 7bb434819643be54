/*
 * Every answer is built from market.json, read once in start, so quotes stay fixed while the
 * server runs and never move with the clock. Each route maps a path prefix to one method that
 * turns the matching stocks or indexes into JSON. A code or symbol that matches nothing gets a 404
 * with a JSON error body. The server itself listens on a free port behind a Front on the requested
 * port, and stopping the Front stops both.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the market-data server behind app.portfolio.ApiUrls: IBEX 35, continuous market and
 * world index quotes, each answer computed from stubs/server/market.json.
 * GET /ibex, /mc, /stock/{code}, /market/{symbol}, /indexes. Run from the project root.
 */
public class MarketServer {

    static final String DATA_FILE = "stubs/server/market.json";
    static final String IBEX_SYMBOL = "INDEXBME:IB";

    interface Answer {
        // null when there is nothing under that path
        JsonElement answer(String path);
    }

    private final JsonObject data;

    MarketServer(JsonObject data) {
        this.data = data;
    }

    /** Starts on 127.0.0.1 (port 0 = a free port); getAddress().getPort() tells which. */
    public static HttpServer start(int port) throws IOException {
        MarketServer market;
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            market = new MarketServer(JsonParser.parseReader(reader).getAsJsonObject());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route(server, "/ibex", path -> market.ibexData());
        route(server, "/mc", path -> market.continuous());
        route(server, "/stock/", market::stockQuote);
        route(server, "/market/", market::marketQuote);
        route(server, "/indexes", path -> market.indexes());
        NewsFeeds.route(server, market.data.getAsJsonArray("news"));
        ChartHistory.route(server, market.data);
        server.start();
        return new Front(port, server);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Market data on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void route(HttpServer server, String prefix, Answer answer) {
        server.createContext(prefix, exchange -> {
            JsonElement body = answer.answer(exchange.getRequestURI().getPath().substring(prefix.length()));
            if (body == null) {
                reply(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            } else {
                reply(exchange, 200, "application/json", body.toString());
            }
        });
    }

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // IBEX 35 stocks, the five top risers, fallers and volumes, and the index
    JsonObject ibexData() {
        List<JsonObject> stocks = stockList(data.getAsJsonArray("ibex"));
        JsonObject answer = new JsonObject();
        answer.add("stocks", array(stocks));
        answer.add("subidas", top(stocks, Comparator.comparingDouble((JsonObject s) -> -num(s, "change_percent"))));
        answer.add("bajadas", top(stocks, Comparator.comparingDouble((JsonObject s) -> num(s, "change_percent"))));
        answer.add("volumen", top(stocks, Comparator.comparingDouble((JsonObject s) -> -num(s, "volume"))));

        JsonObject index = findIndex(IBEX_SYMBOL);
        JsonObject ibex = new JsonObject();
        ibex.addProperty("price", num(index, "price"));
        ibex.addProperty("change", changePercent(index));
        ibex.addProperty("change_abs", num(index, "change"));
        ibex.addProperty("min", num(index, "low"));
        ibex.addProperty("max", num(index, "high"));
        ibex.addProperty("date", index.get("date").getAsString());
        ibex.addProperty("hour", index.get("hour").getAsString());
        answer.add("ibex", ibex);
        return answer;
    }

    // Every stock of the continuous market, the IBEX 35 ones included
    JsonObject continuous() {
        List<JsonObject> stocks = stockList(data.getAsJsonArray("ibex"));
        stocks.addAll(stockList(data.getAsJsonArray("mc")));
        JsonObject answer = new JsonObject();
        answer.add("stocks", array(stocks));
        return answer;
    }

    JsonObject indexes() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("indexes")) {
            JsonObject index = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("name", index.get("name"));
            item.add("g", index.get("g"));
            item.add("y", index.get("y"));
            item.addProperty("price", num(index, "price"));
            item.addProperty("change", changePercent(index));
            item.addProperty("change_abs", num(index, "change"));
            item.addProperty("min", num(index, "low"));
            item.addProperty("max", num(index, "high"));
            item.addProperty("datetime", epochSeconds(index));
            item.add("country", index.get("country"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("indexes", list);
        return answer;
    }

    // One stock's detail, by code without ".MC"
    JsonObject stockQuote(String code) {
        for (String market : new String[] {"ibex", "mc"}) {
            for (JsonElement element : data.getAsJsonArray(market)) {
                JsonObject stock = element.getAsJsonObject();
                if (stock.get("code").getAsString().equalsIgnoreCase(code)) {
                    JsonObject quote = quote(stock);
                    quote.addProperty("volume", number(num(stock, "volume")) + " / " + number(num(stock, "avg_volume")));
                    quote.addProperty("capital", number(num(stock, "capital")) + "M");
                    quote.addProperty("pe", decimals(num(stock, "per")));
                    quote.addProperty("eps", decimals(num(stock, "eps")));
                    double dividend = num(stock, "dividend");
                    quote.addProperty("yield", decimals(dividend) + "/" + decimals(dividend / num(stock, "price") * 100));
                    return quote;
                }
            }
        }
        return null;
    }

    // An index's detail, by either of its symbols; the IBEX adds its stocks' volume
    JsonObject marketQuote(String symbol) {
        JsonObject index = findIndex(symbol);
        if (index == null) {
            return null;
        }
        JsonObject quote = quote(index);
        if (IBEX_SYMBOL.equals(index.get("g").getAsString())) {
            double volume = 0, average = 0;
            for (JsonElement stock : data.getAsJsonArray("ibex")) {
                volume += num(stock.getAsJsonObject(), "volume");
                average += num(stock.getAsJsonObject(), "avg_volume");
            }
            quote.addProperty("volume", number(volume) + " / " + number(average));
        }
        return quote;
    }

    private JsonObject quote(JsonObject entry) {
        JsonObject quote = new JsonObject();
        quote.addProperty("price", num(entry, "price"));
        quote.addProperty("diff_abs", num(entry, "change"));
        quote.addProperty("open", num(entry, "open"));
        quote.addProperty("range", price(num(entry, "low")) + " - " + price(num(entry, "high")));
        quote.addProperty("range_year", price(num(entry, "year_low")) + " - " + price(num(entry, "year_high")));
        return quote;
    }

    private JsonObject findIndex(String symbol) {
        for (JsonElement element : data.getAsJsonArray("indexes")) {
            JsonObject index = element.getAsJsonObject();
            if (index.get("g").getAsString().equals(symbol) || index.get("y").getAsString().equals(symbol)) {
                return index;
            }
        }
        return null;
    }

    private static List<JsonObject> stockList(JsonArray stocks) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : stocks) {
            JsonObject stock = element.getAsJsonObject();
            double price = num(stock, "price");
            JsonObject item = new JsonObject();
            item.addProperty("code", stock.get("code").getAsString() + ".MC");
            item.add("name", stock.get("name"));
            item.addProperty("market", "MC");
            item.addProperty("price", price);
            item.addProperty("change", num(stock, "change"));
            item.addProperty("change_percent", changePercent(stock));
            item.addProperty("volume", stock.get("volume").getAsInt());
            item.addProperty("turnover", Math.round(price * num(stock, "volume")));
            item.addProperty("low", num(stock, "low"));
            item.addProperty("high", num(stock, "high"));
            item.add("date", stock.get("date"));
            item.add("hour", stock.get("hour"));
            list.add(item);
        }
        return list;
    }

    private static JsonArray top(List<JsonObject> stocks, Comparator<JsonObject> order) {
        List<JsonObject> sorted = new ArrayList<>(stocks);
        sorted.sort(order);
        return array(sorted.subList(0, Math.min(5, sorted.size())));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static double num(JsonObject object, String key) {
        return object.get(key).getAsDouble();
    }

    // Change against the previous close (price - change), rounded to hundredths
    private static double changePercent(JsonObject entry) {
        double change = num(entry, "change");
        return Math.round(change / (num(entry, "price") - change) * 10000) / 100.0;
    }

    // Date and hour are Madrid time
    private static long epochSeconds(JsonObject entry) {
        LocalDateTime time = LocalDateTime.parse(entry.get("date").getAsString() + " " + entry.get("hour").getAsString(),
                DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        return time.atZone(ZoneId.of("Europe/Madrid")).toEpochSecond();
    }

    private static String price(double value) {
        return new DecimalFormat("#,##0.00##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private static String decimals(double value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private static String number(double value) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
