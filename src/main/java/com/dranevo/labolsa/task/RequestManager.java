/*
 * Builds Ion HTTP requests through the fragment when one is given, else through the context. A
 * Request collects URL, timeout and response type; then setCallback, enqueue or execute builds the
 * Ion load and reads the body either as text or as a JSON object wrapped in QuoteData. Client and
 * Settings only reach the Conscrypt middleware of the default Ion instance.
 */
package com.dranevo.labolsa.task;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.holder.ResponseType;

import com.dranevo.labolsa.data.QuoteData;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

/**
 * HTTP requests over Ion, tied to the fragment or context they are made with.
 */
public class RequestManager {

    private final Ion ion;
    private final Context context;
    private final Fragment fragment;

    private RequestManager(Context context, Fragment fragment) {
        // Ion.getDefault gives the shared default instance, so a Settings change applies to that
        // instance, not to one request.
        this.ion = Ion.getDefault(context);
        this.context = context;
        this.fragment = fragment;
    }

    public static RequestManager getInstance(Context context) {
        return new RequestManager(context, null);
    }

    public static RequestManager with(Fragment fragment) {
        // requireContext throws if the fragment is not attached, so this must be called while it
        // has a context.
        return new RequestManager(fragment.requireContext(), fragment);
    }

    public Client getClient() {
        return new Client();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public Request get(String url) {
        // get preselects JSON; load keeps the TEXT default until setResponseType changes it.
        return new Request(url).setResponseType(ResponseType.JSON);
    }

    public class Client {
        public Settings getSettings() {
            return new Settings();
        }
    }

    /** The client's TLS (Conscrypt) settings. */
    public class Settings {
        public void setEnabled(boolean enabled) {
            ion.getConscryptMiddleware().enable(enabled);
        }
    }

    public class Request {
        private final String url;
        /**
         * Timeout in milliseconds, handed to Ion in build.
         */
        private int timeout = 30000;
        private ResponseType responseType = ResponseType.TEXT;

        private Request(String url) {
            this.url = url;
        }

        public Request setTimeout(int ms) {
            timeout = ms;
            return this;
        }

        public Request setResponseType(ResponseType type) {
            responseType = type;
            return this;
        }

        public Request create() {
            return this;
        }

        // The result is a String for TEXT and a QuoteData for JSON.
        public void setCallback(ResultListener<Object> callback) {
            // Each call builds a new Ion request from the current fields, so the setters must run
            // before this.
            Builders.Any.B request = build();
            if (responseType == ResponseType.TEXT) {
                request.asString().setCallback(callback::onResult);
            } else {
                // On error the JSON path passes null rather than wrapping a body, so listeners
                // must check e first.
                request.asJsonObject().setCallback((e, json) ->
                        callback.onResult(e, e == null ? new QuoteData(json) : null));
            }
        }

        public void enqueue(ResultListener<QuoteData> listener) {
            // Forces JSON over any earlier setResponseType, so the callback only ever gets a
            // QuoteData or null and the cast holds.
            setResponseType(ResponseType.JSON)
                    .setCallback((e, result) -> listener.onResult(e, (QuoteData) result));
        }

        // Blocks until the JSON body arrives; not for the main thread.
        public QuoteData execute() throws Exception {
            // get waits for the response and throws if the request failed.
            return new QuoteData(build().asJsonObject().get());
        }

        private Builders.Any.B build() {
            // The fragment wins when present; otherwise the plain context is used.
            LoadBuilder<Builders.Any.B> builder = fragment != null ? ion.build(fragment) : ion.build(context);
            return builder.load(url).setTimeout(timeout);
        }
    }
}
