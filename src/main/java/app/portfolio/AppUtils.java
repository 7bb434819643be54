/*
 * Static helpers that take a Context where they need one: typed reads and writes on the default
 * SharedPreferences, dd/MM/yyyy dates, Firebase Analytics events, notifications, the Madrid
 * trading-hours check and number formatting. The helpers are independent and share only the date
 * pattern and the notification channel id. A new SimpleDateFormat is built on each call, so no
 * formatter instance is shared between threads.
 */
package app.portfolio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers: preferences, dates (dd/MM/yyyy), analytics, notifications and formatting.
 */
public abstract class AppUtils {

    /**
     * formatDate and parseDate use the same pattern, so parseDate reads back exactly what
     * formatDate wrote.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String CHANNEL_ID = "alarms";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setStringPref(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * getInt throws ClassCastException if the key holds a value of another type.
     */
    public static int getIntPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void registerPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Read as an int and widened to long, with 1 when nothing is stored, so a stored id must fit
     * in an int.
     */
    public static long getCurrentPortfolio(Context context) {
        return getIntPref(context, "pref_key_current_portfolio", 1);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    public static Date parseDate(String date) throws ParseException {
        // Throws ParseException when the start of the text doesn't match. SimpleDateFormat is
        // lenient by default, so a day of 32 rolls into the next month.
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).parse(date);
    }

    /**
     * Returns an empty string instead of failing when the package can't be found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void logEvent(Context context, String event) {
        // With null parameters, only the bare event name is logged.
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    public static void logEventWithParam(Context context, String event, String param, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(param, value);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void logScreen(Context context, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // Reported as the standard screen_view event, with the screen name as its parameter.
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public static void setUserProperty(Context context, String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }

    /**
     * Posts a notification that opens the app.
     */
    public static void showNotification(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose id already exists adds no
        // duplicate, so repeating it for each notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alarmas", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later.
        // Request code 0 with the same launch intent makes every call match one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The title's hash is the notification id, so a new notification with the same title
        // replaces the old one instead of adding another.
        manager.notify(title.hashCode(), notification);
    }

    /**
     * Madrid market hours: weekdays from 9:00 to 17:30, Madrid time.
     */
    public static boolean isMarketOpen() {
        // An explicit zone makes the result independent of the device's time zone, and
        // Europe/Madrid follows the summer-time switch.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
        now.setTimeInMillis(System.currentTimeMillis());
        int day = now.get(Calendar.DAY_OF_WEEK);
        // Minutes since midnight, with both ends inclusive: 9:00 is 540 and 17:30 is 1050 and both
        // count as open, while 17:31 (1051) does not.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY && minutes >= 9 * 60 && minutes <= 17 * 60 + 30;
    }

    public static int dpToPx(Context context, int dp) {
        // At density 2.0, 5 dp gives 10 px; at 1.5 it gives 7.5, which rounds to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static double roundTo(double value, int decimals) {
        double factor = Math.pow(10, decimals);
        // roundTo(3.14159, 2) goes 314.159, then 314, then 3.14. Halves round toward positive
        // infinity, so -0.125 at 2 decimals gives -12.5, then -12, then -0.12.
        return Math.round(value * factor) / factor;
    }

    /**
     * Short form of a large amount: 1234567 with 1 decimal gives "1,2M".
     */
    public static String formatAmount(int amount, int decimals) {
        String[] units = {"", "K", "M", "B"};
        double value = amount;
        int unit = 0;
        // Divides by 1000 until the value is under 1000 or the unit reaches B, the last one. For
        // example, -45600 becomes -45.6 with unit K, giving "-45,6K" at 1 decimal.
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Any int leaves the value below 1000 here, so only the Spanish decimal comma appears.
        // Trailing zeros are dropped, so 2000 gives "2K".
        NumberFormat format = NumberFormat.getNumberInstance(new Locale("es", "ES"));
        format.setMaximumFractionDigits(decimals);
        return format.format(value) + units[unit];
    }
}
