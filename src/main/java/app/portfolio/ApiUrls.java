package app.portfolio;

import android.content.Context;
import android.net.Uri;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;

/**
 * Addresses on the market-data server. The server's base URL is the setting pref_key_api_url.
 */
public abstract class ApiUrls {

    private static String baseUrl() {
        Context context = App.getInstance();
        return AppUtils.getStringPref(context, "pref_key_api_url", context.getString(R.string.api_url));
    }

    // IBEX 35: stocks, risers, fallers, volume leaders and the index
    public static String ibexUrl() {
        return baseUrl() + "ibex";
    }

    // Continuous market: every stock
    public static String mcUrl() {
        return baseUrl() + "mc";
    }

    public static String stockUrl(String code) {
        return baseUrl() + "stock/" + Uri.encode(code);
    }

    public static String marketUrl(String symbol) {
        return baseUrl() + "market/" + Uri.encode(symbol);
    }

    public static String indexesUrl() {
        return baseUrl() + "indexes";
    }
}
