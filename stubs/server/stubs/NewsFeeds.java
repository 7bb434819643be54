/*
 * Each feed path serves every news item whose source matches its name exactly, rebuilt on each
 * request. Dates are set back from the moment of the request, so they shift with the clock. Items
 * carry only a title, guid, pubDate and an optional image, and the channel has only a title.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Stand-in for the news sites' plain-http RSS feeds that NewsFragment reads: RSS 2.0 built from the
 * "news" items of stubs/server/market.json, each dated its "hours" before now.
 */
class NewsFeeds {

    // Path of each feed URL in NewsFragment, and the source whose items it carries
    static final String[][] FEEDS = {
            {"/rss/generarRss2.php", "Bolsamanía"},
            {"/rss/rss.aspx", "Europa Press"},
            {"/rss/mercados.xml", "Expansión mercados"},
            {"/rss/portada.xml", "Expansión portada"}};

    static final DateTimeFormatter PUB_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    static void route(HttpServer server, JsonArray news) {
        for (String[] feed : FEEDS) {
            server.createContext(feed[0], exchange ->
                    MarketServer.reply(exchange, 200, "application/rss+xml", rss(news, feed[1])));
        }
    }

    // Bolsamanía's images come as <enclosure>, the others' as <media:content>
    static String rss(JsonArray news, String source) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>"
                + escape(source) + "</title>\n");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        for (JsonElement element : news) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("source").getAsString().equals(source)) {
                continue;
            }
            xml.append("<item><title>").append(escape(item.get("title").getAsString())).append("</title>")
                    .append("<guid>").append(escape(item.get("link").getAsString())).append("</guid>")
                    .append("<pubDate>").append(PUB_DATE.format(now.minusHours(item.get("hours").getAsLong()))).append("</pubDate>");
            if (item.has("image")) {
                String url = escape(item.get("image").getAsString());
                xml.append(source.equals("Bolsamanía")
                        ? "<enclosure url=\"" + url + "\" type=\"image/jpeg\"/>"
                        : "<media:content url=\"" + url + "\" medium=\"image\"/>");
            }
            xml.append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
