/*
 * Chart answers here come from one model built from market.json when the server starts, so the
 * same request always gets the same bars. A range of 1d or 5d takes only a minute interval such as
 * 5m. A range of 1mo, 6mo, 1y, 2y or max takes only 1d or 1mo. Any other pair, a missing range or
 * interval, or an unknown symbol gets the 404 body. Each request parses its query, builds the bars
 * in chart, and lays them out as one result with parallel arrays.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart API behind the remote-config key yahoo_charts_url: GET /chart/{symbol}?range=&interval=
 * answers chart.result[0] (timestamp, meta.previousClose, indicators.quote[0] open/high/low/close/volume), computed
 * from a deterministic price history per stock or index of market.json (its price, open, day and year range, and the
 * "chart" section's parameters).
 */
class ChartHistory {

    private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");

    private final JsonObject data;
    private final JsonObject params;

    ChartHistory(JsonObject data) {
        this.data = data;
        this.params = data.getAsJsonObject("chart");
    }

    static void route(HttpServer server, JsonObject data) {
        ChartHistory charts = new ChartHistory(data);
        server.createContext("/chart/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String range = null, interval = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("range") && kv.length > 1) range = kv[1];
                if (kv[0].equals("interval") && kv.length > 1) interval = kv[1];
            }
            JsonObject body = charts.chart(exchange.getRequestURI().getPath().substring("/chart/".length()), range, interval);
            if (body == null) {
                MarketServer.reply(exchange, 404, "application/json", "{\"chart\":{\"result\":null,\"error\":\"not found\"}}");
            } else {
                MarketServer.reply(exchange, 200, "application/json", body.toString());
            }
        });
    }

    // A stock by its code ("SAN.MC" or "SAN") or an index by either of its symbols; null for an unknown symbol or range
    JsonObject chart(String symbol, String range, String interval) {
        JsonObject entry = find(symbol);
        if (entry == null || range == null || interval == null) return null;
        LocalDate last = LocalDate.parse(entry.get("date").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        LocalTime open = LocalTime.parse(params.get("session_open").getAsString());
        LocalTime close = LocalTime.parse(params.get("session_close").getAsString());
        LocalTime lastHour = LocalTime.parse(entry.get("hour").getAsString());
        if (lastHour.isAfter(close) || !lastHour.isAfter(open)) lastHour = close;  // quoted outside the session: all of it

        Series series = new Series(entry);
        List<Bar> bars = new ArrayList<>();
        List<LocalDate> days = new ArrayList<>();  // days.get(k): the session k days back
        for (LocalDate day = last; days.size() < 5 || !day.isBefore(last.minusYears(params.get("max_years").getAsInt())); day = day.minusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) days.add(day);
        }
        int first;
        switch (range) {
            case "1d":
            case "5d":
                if (!interval.matches("[0-9]+m")) return null;
                int step = Integer.parseInt(interval.substring(0, interval.length() - 1)) * 60;
                first = range.equals("1d") ? 0 : 4;
                for (int k = first; k >= 0; k--) {
                    long start = days.get(k).atTime(open).atZone(MADRID).toEpochSecond();
                    long end = days.get(k).atTime(k == 0 ? lastHour : close).atZone(MADRID).toEpochSecond();
                    long length = close.toSecondOfDay() - open.toSecondOfDay();
                    for (long t = start; t + step <= end; t += step) {
                        bars.add(series.intraday(k, t, (double) (t - start) / length, (double) step / length));
                    }
                }
                break;
            case "1mo":
            case "6mo":
            case "1y":
            case "2y":
            case "max":
                if (!interval.equals("1d") && !interval.equals("1mo")) return null;
                LocalDate from = range.equals("max") ? last.minusYears(params.get("max_years").getAsInt())
                        : range.endsWith("mo") ? last.minusMonths(Integer.parseInt(range.substring(0, range.length() - 2)))
                        : last.minusYears(Integer.parseInt(range.substring(0, 1)));
                first = 0;
                while (first + 2 < days.size() && days.get(first + 1).isAfter(from)) first++;
                Bar month = null;
                for (int k = first; k >= 0; k--) {
                    Bar bar = series.daily(k, days.get(k).atTime(open).atZone(MADRID).toEpochSecond());
                    if (interval.equals("1d")) {
                        bars.add(bar);
                    } else if (month != null && days.get(k + 1).getMonth() == days.get(k).getMonth()) {
                        month.merge(bar);
                    } else {
                        bar.time = days.get(k).withDayOfMonth(1).atStartOfDay(MADRID).toEpochSecond();
                        month = bar;
                        bars.add(month);
                    }
                }
                break;
            default:
                return null;
        }

        JsonArray timestamp = new JsonArray(), opens = new JsonArray(), highs = new JsonArray(),
                lows = new JsonArray(), closes = new JsonArray(), volumes = new JsonArray();
        for (Bar bar : bars) {
            timestamp.add(bar.time);
            opens.add(round(bar.open));
            highs.add(round(bar.high));
            lows.add(round(bar.low));
            closes.add(round(bar.close));
            volumes.add(Math.round(bar.volume));
        }
        JsonObject quote = new JsonObject();
        quote.add("open", opens);
        quote.add("high", highs);
        quote.add("low", lows);
        quote.add("close", closes);
        quote.add("volume", volumes);
        JsonArray quotes = new JsonArray();
        quotes.add(quote);
        JsonObject indicators = new JsonObject();
        indicators.add("quote", quotes);

        JsonObject meta = new JsonObject();
        meta.addProperty("symbol", symbol);
        meta.addProperty("regularMarketPrice", num(entry, "price"));
        meta.addProperty("previousClose", round(series.close(first + 1)));
        meta.addProperty("range", range);
        meta.addProperty("dataGranularity", interval);

        JsonObject result = new JsonObject();
        result.add("meta", meta);
        result.add("timestamp", timestamp);
        result.add("indicators", indicators);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject chart = new JsonObject();
        chart.add("result", results);
        chart.add("error", JsonNull.INSTANCE);
        JsonObject answer = new JsonObject();
        answer.add("chart", chart);
        return answer;
    }

    private JsonObject find(String symbol) {
        String code = symbol.endsWith(".MC") ? symbol.substring(0, symbol.length() - 3) : symbol;
        for (String market : new String[] {"ibex", "mc"}) {
            for (JsonElement element : data.getAsJsonArray(market)) {
                if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return element.getAsJsonObject();
            }
        }
        for (JsonElement element : data.getAsJsonArray("indexes")) {
            JsonObject index = element.getAsJsonObject();
            if (index.get("g").getAsString().equals(symbol) || index.get("y").getAsString().equals(symbol)) return index;
        }
        return null;
    }

    private static double num(JsonObject object, String key) {
        return object.get(key).getAsDouble();
    }

    private static double round(double value) {
        return Math.round(value * 1000) / 1000.0;
    }

    private static class Bar {
        long time;
        double open, high, low, close, volume;

        Bar(long time, double open, double high, double low, double close, double volume) {
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }

        void merge(Bar next) {
            high = Math.max(high, next.high);
            low = Math.min(low, next.low);
            close = next.close;
            volume += next.volume;
        }
    }

    /**
     * Session k days back closes at close(k): the last session at its price, the one before at price - change, older
     * ones drifting towards the middle of the year range with a swing, kept inside that range. Within a session the
     * price runs from its open (the last session's own open, otherwise the day before's close) to its close with a wave.
     */
    private class Series {
        final double price, lastOpen, low, high, previous, yearLow, yearHigh, volume, phase;

        Series(JsonObject entry) {
            price = num(entry, "price");
            lastOpen = num(entry, "open");
            low = num(entry, "low");
            high = num(entry, "high");
            previous = price - num(entry, "change");
            yearLow = num(entry, "year_low");
            yearHigh = num(entry, "year_high");
            volume = entry.has("avg_volume") ? num(entry, "avg_volume") : 0;
            phase = Math.floorMod(entry.get(entry.has("code") ? "code" : "y").getAsString().hashCode(), 628) / 100.0;
        }

        double close(int k) {
            if (k == 0) return price;
            double middle = (yearLow + yearHigh) / 2;
            double trend = previous + (middle - previous) * (1 - Math.exp(-(k - 1) / params.get("trend_days").getAsDouble()));
            double swing = (yearHigh - yearLow) / 4 * Math.sin(2 * Math.PI * k / params.get("swing_days").getAsDouble() + phase)
                    * Math.min(1, (k - 1) / 10.0);
            return Math.max(yearLow, Math.min(yearHigh, trend + swing));
        }

        double open(int k) {
            return k == 0 ? lastOpen : close(k + 1);
        }

        double dayVolume(int k) {
            return volume * (0.8 + 0.4 * (0.5 + 0.5 * Math.sin(k * 1.7 + phase)));
        }

        double at(int k, double f) {
            double start = open(k), end = close(k);
            double wave = (Math.abs(end - start) / 2 + end * 0.003) * Math.sin(3 * Math.PI * f + phase) * Math.sin(Math.PI * f);
            double value = start + (end - start) * f + wave;
            return k == 0 ? Math.max(low, Math.min(high, value)) : value;
        }

        // The bar from fraction f of session k, step long (both as fractions of the session)
        Bar intraday(int k, long time, double f, double step) {
            double o = at(k, f), c = at(k, Math.min(1, f + step));
            return new Bar(time, o, Math.max(o, c), Math.min(o, c), c, dayVolume(k) * step);
        }

        Bar daily(int k, long time) {
            double o = open(k), c = close(k);
            double spread = params.get("bar_spread").getAsDouble();
            double h = k == 0 ? high : Math.max(o, c) * (1 + spread);
            double l = k == 0 ? low : Math.min(o, c) * (1 - spread);
            return new Bar(time, o, h, l, c, dayVolume(k));
        }
    }
}
