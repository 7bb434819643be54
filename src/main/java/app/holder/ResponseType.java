package app.holder;

/**
 * What RequestManager hands to the callback: the body as a String, or parsed as a QuoteData.
 */
public enum ResponseType {
    TEXT,
    JSON
}
