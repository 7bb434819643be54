package com.dranevo.labolsa.data;

import com.google.gson.JsonElement;

import org.json.JSONException;

/**
 * A JSON value from the quotes server: an object read by key, or one of its values.
 */
public class QuoteData {

    private final JsonElement element;

    public QuoteData(JsonElement element) {
        this.element = element;
    }

    // A missing key gives a QuoteData holding null; reading it then fails.
    public QuoteData get(String key) {
        return new QuoteData(element.getAsJsonObject().get(key));
    }

    public boolean has(String key) {
        return element.getAsJsonObject().has(key);
    }

    public QuoteArray getAsArray() throws JSONException {
        if (element == null || !element.isJsonArray()) {
            throw new JSONException("Not an array: " + element);
        }
        return new QuoteArray(element.getAsJsonArray());
    }

    public QuoteData getAsObject() throws JSONException {
        if (element == null || !element.isJsonObject()) {
            throw new JSONException("Not an object: " + element);
        }
        return this;
    }

    public double asDouble() {
        return element.getAsDouble();
    }

    public String asString() {
        return element.getAsString();
    }

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
