package com.dranevo.labolsa;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.portfolio.AppUtils;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import stubs.MarketServer;

/** What the screen tests share: the market stand-in, waiting for answers, reading a snackbar. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the market-data stand-in on a free port and points the app's server setting at it. */
    public static HttpServer startMarket() throws Exception {
        HttpServer server = MarketServer.start(0);
        AppUtils.setStringPref(App.getInstance(), "pref_key_api_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The snackbar's action button, or null. */
    public static TextView snackbarAction(Activity activity) {
        return find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action);
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
