/*
 * Holds one news entry in public fields, with alias getters: author returns the source, and URL
 * returns the link.
 */
package feed;

import java.util.Date;

/**
 * One RSS item; sorts newest first.
 */
public class NewsItem implements Comparable<NewsItem> {
    public String source;
    public String title;
    public String link;
    public String dateText;
    public Date date;
    public String thumbnailUrl;

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return link;
    }

    public String getDateText() {
        return dateText;
    }

    public Date getDate() {
        return date;
    }

    public String getImageUrl() {
        return thumbnailUrl;
    }

    @Override
    public int compareTo(NewsItem other) {
        // The argument order is reversed, so later dates sort first; a null date on either item
        // throws NullPointerException.
        return other.date.compareTo(date);
    }
}
