/*
 * Translates the app's range codes into the range and interval values of a chart request and fills
 * the remote config URL template with them. It then hands response text to ChartJsonParser,
 * returning null when parsing throws a JSONException.
 */
package app.chart;

import android.util.Log;

import com.dranevo.labolsa.App;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.LineData;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooChartApi  {

    /**
     * Bar interval per range: 1d → 1m, 5d → 5m, 1m/6m/1y/2y → 1d and my → 1mo. Any other code,
     * including 5y and 30d, yields 300 and is logged.
     */
    public static String getInterval(String range) {
        String intRange;
        switch (range) {
            case "1d":
                intRange = "1m";
                break;
            case "5d":
                intRange = "5m";
                break;
            case "1m":
                intRange = "1d";
                break;
            case "6m":
                intRange = "1d";
                break;
            case "1y":
                intRange = "1d";
                break;
            case "2y":
                intRange = "1d";
                break;
            case "my":
                intRange = "1mo";
                break;
            default:
                intRange = "300";
                Log.d("GetRange", "getRange: Unknown range");
        }

        return intRange;
    }

    public static String getRange(String range) {
        String finalRange;

        switch (range) {
            case "1d":
                finalRange = "1d";
                break;
            case "5d":
                finalRange = "5d";
                break;
            case "1m":
                finalRange = "1mo";
                break;
            case "6m":
                finalRange ="6mo";
                break;
            case "1y":
                finalRange ="1y";
                break;
            case "2y":
                finalRange ="2y";
                break;
            case "my":
                // The value for the maximum range comes from remote config rather than a fixed
                // string.
                finalRange =App.getInstance().firebaseRemoteConfig.getString("yahoo_max_range");
                break;
            default:
                // Unknown codes, including 5y and 30d, request a one-day range.
                finalRange ="1d";
                Log.d("GetRange", "getRange: Unknown range");
        }

        return finalRange;
    }


    /**
     * Returns null when the text is not valid JSON or a path the parser reads, such as
     * chart.result, is missing. The exception is only logged.
     */
    public CandleData parseCandleData(String response, String range) {
        try {
            return ChartJsonParser.buildCandleData(new JSONObject(response), range);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String buildUrl(String symbol, String selectedRange) {
        String range = getRange(selectedRange);
        String interval = getInterval(selectedRange);

        String urlString = App.getInstance().firebaseRemoteConfig.getString("yahoo_charts_url");
        // The template's format specifiers receive the symbol, range and interval in that order.
        // For example, 6m gives range 6mo and interval 1d.
        urlString = String.format(urlString,
                symbol, range, interval
        );
        return urlString;

    }

    /**
     * Same null-on-JSONException behaviour as parseCandleData.
     */
    public LineData parseLineData(String response, String range) {
        try {
            return ChartJsonParser.buildLineData(new JSONObject(response), range);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }
}
