/*
 * Receives analytics connector messages, takes the event name and its parameter bundle out of each
 * message, and hands the event to one of two receivers depending on the "_o" origin parameter. The
 * receivers are plain fields set through the setters. Either one may be unset, and events meant
 * for an unset receiver are dropped.
 */
package app.analytics;

import android.os.Bundle;

import java.util.Locale;

import com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorListener;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

// Forwards analytics messages to one of two listeners, chosen by the "_o"
// origin stored in the event parameters.
class AnalyticsForwarder implements AnalyticsConnectorListener {
    private AnalyticsEventReceiver defaultListener;
    private AnalyticsEventReceiver clxListener;

    /**
     * A null listener means nothing is registered for that origin yet, so the event is discarded
     * without error.
     */
    private static void notifyListener(AnalyticsEventReceiver listener, String name,
            Bundle params) {
        if (listener == null) {
            return;
        }
        listener.onEvent(name, params);
    }

    // Events whose origin is "clx" go to the clx listener, all others to the default one.
    private void route(String name, Bundle params) {
        boolean fromClx = "clx".equals(params.getString("_o"));
        notifyListener(fromClx ? clxListener : defaultListener, name, params);
    }

    @Override
    public void onMessageTriggered(int origin, Bundle arguments) {
        Logger.getLogger().i(String.format(Locale.US,
                "Analytics listener received message. ID: %d, Extras: %s",
                origin, arguments));
        // Messages without arguments or without a name carry no event and are ignored after
        // logging.
        if (arguments == null) {
            return;
        }
        String name = arguments.getString("name");
        if (name == null) {
            return;
        }
        Bundle params = arguments.getBundle("params");
        // Substituting an empty bundle keeps route from failing on null; "_o" is then absent, so
        // the event goes to the default listener.
        if (params == null) {
            params = new Bundle();
        }
        route(name, params);
    }

    /**
     * Replaces any earlier receiver; passing null turns off delivery of non-clx events.
     */
    public void setDefaultListener(AnalyticsEventReceiver listener) {
        this.defaultListener = listener;
    }

    /**
     * Replaces any earlier receiver; passing null turns off delivery of clx-origin events.
     */
    public void setClxListener(AnalyticsEventReceiver listener) {
        this.clxListener = listener;
    }
}
