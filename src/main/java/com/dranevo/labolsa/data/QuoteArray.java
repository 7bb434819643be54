/*
 * Wraps a Gson JsonArray and passes size and indexed reads straight to it, so an index outside
 * 0..size-1 fails inside Gson's get.
 */
package com.dranevo.labolsa.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * A JSON array from the quotes server.
 */
public class QuoteArray {

    private final JsonArray array;

    public QuoteArray(JsonArray array) {
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public JsonElement get(int index) {
        return array.get(index);
    }
}
