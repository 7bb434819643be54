/*
 * Turns a chart JSON response (chart.result[0]) into MPAndroidChart candle or line data, with one
 * axis label per entry. Both builders pick their price arrays from quote or unadjquote, using the
 * yahoo_adjusted remote config flag. They copy the close array, fill gaps through fillNullValues
 * and skip leading zero closes; for the 1d range they also stop at trailing missing closes found
 * through isTrailingNull. The candle builder also merges consecutive points into buckets whose
 * width comes from getIntervalSeconds applied to YahooChartApi.getInterval, keeping the open
 * bucket in local accumulator variables. Labels and entries are appended in step, so label k
 * belongs to x-index k.
 */
package app.chart;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.dranevo.labolsa.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChartJsonParser {

    /**
     * Verifica si todos los valores desde startIndex hasta el final son null.
     */
    private static boolean isTrailingNull(JSONArray array, int startIndex) {
        // Returns true when the range is empty (startIndex at or past the end). It is called with
        // the pre-fill copy of the close array, because the filled array no longer holds nulls.
        for (int i = startIndex; i < array.length(); i++) {
            if (!array.isNull(i)) return false;
        }
        return true;
    }

    /**
     * Rellena valores null o 0 con el último valor válido disponible.
     */
    public static void fillNullValues(JSONArray array, double defaultValue) {
        // Works in place on the caller's array, and a zero counts as missing just like null.
        // Example: [null, 5, 0, null, 7] with defaultValue 3 becomes [3, 5, 5, 5, 7]. Missing
        // values before the first valid one take the default, and later ones carry the previous
        // value forward.
        double lastValidValue = defaultValue;
        for (int i = 0; i < array.length(); i++) {
            try {
                // If getDouble cannot read an element as a number, it throws; the element is
                // logged and left as is, and lastValidValue does not change.
                if (array.isNull(i) || array.getDouble(i) == 0) {
                    array.put(i, lastValidValue);
                } else {
                    lastValidValue = array.getDouble(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Construye datos para gráfico de velas (candlestick).
     */
    public static CandleData buildCandleData(JSONObject response, String selectedRange) throws JSONException {
        // Bucket width for grouping points. For example, range 1d maps to interval 1m and then to
        // 300 seconds, so one-minute bars are merged into five-minute candles.
        float intervalSeconds = getIntervalSeconds(YahooChartApi.getInterval(selectedRange));
        double previousClose;

        // If meta.previousClose cannot be read, 0 is used instead. Leading missing prices are then
        // filled with 0 and later skipped by the zero-close check in the loop.
        try {
            previousClose = response.getJSONObject("chart").getJSONArray("result")
                    .getJSONObject(0).getJSONObject("meta").getDouble("previousClose");
        } catch (Exception e) {
            e.printStackTrace();
            previousClose = 0;
        }

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<CandleEntry> entries = new ArrayList<>();

        SimpleDateFormat hourDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dayAndHourDate = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
        SimpleDateFormat dayOfMonthMonthDate = new SimpleDateFormat("d/MM", Locale.getDefault());
        SimpleDateFormat dayOfMonthMonthYearDate = new SimpleDateFormat("d/MM/yy", Locale.getDefault());
        SimpleDateFormat monthAndYearDate = new SimpleDateFormat("MM/yy", Locale.getDefault());

        JSONArray unAdjustedLow, unAdjustedClose, unAdjustedHigh,
                unAdjustedVolume, unAdjustedOpen, timestamp;

        // Accumulator for the candle being built. prevKey is the first kept point's label,
        // prevOpen/prevHigh/prevLow track the open bucket and j is the next x-index.
        // candleJustEmitted marks that a candle was just added, so the next point restarts the
        // accumulator.
        String prevKey = null;
        float prevHigh = 0f, prevLow = 0f, prevOpen = 0f, prevClose = 0f;
        int j = 0;
        boolean candleJustEmitted = false;
        // Without a timestamp array nothing is parsed, and an empty candle set is returned.
        if (response.getJSONObject("chart").getJSONArray("result").getJSONObject(0).has("timestamp")) {

            timestamp = response.getJSONObject("chart").getJSONArray("result")
                    .getJSONObject(0).getJSONArray("timestamp");

            // With yahoo_adjusted on, the quote arrays are read directly; otherwise the unadjquote
            // arrays are preferred when present.
            if (App.getInstance().firebaseRemoteConfig.getBoolean("yahoo_adjusted")) {
                unAdjustedLow = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                        .getJSONObject(0).getJSONArray("low");
                unAdjustedClose = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                        .getJSONObject(0).getJSONArray("close");
                unAdjustedHigh = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                        .getJSONObject(0).getJSONArray("high");
                unAdjustedOpen = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                        .getJSONObject(0).getJSONArray("open");
                unAdjustedVolume = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                        .getJSONObject(0).getJSONArray("volume");
            } else {
                JSONObject indicators = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators");
                if (indicators.has("unadjquote")) {
                    unAdjustedLow = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators")
                            .getJSONArray("unadjquote").getJSONObject(0).getJSONArray("unadjlow");
                    unAdjustedClose = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators")
                            .getJSONArray("unadjquote").getJSONObject(0).getJSONArray("unadjclose");
                    unAdjustedHigh = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators")
                            .getJSONArray("unadjquote").getJSONObject(0).getJSONArray("unadjhigh");
                    // Volume is taken from quote even in this branch, because only low, close,
                    // high and open are read from unadjquote.
                    unAdjustedVolume = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("volume");
                    unAdjustedOpen = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators")
                            .getJSONArray("unadjquote").getJSONObject(0).getJSONArray("unadjopen");
                } else {
                    unAdjustedLow = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("low");
                    unAdjustedClose = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("close");
                    unAdjustedHigh = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("high");
                    unAdjustedVolume = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("volume");
                    unAdjustedOpen = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("open");
                }
            }

            // The close array is copied through its JSON text before filling. fillNullValues
            // changes it in place, and the trailing-null check below needs the original nulls.
            JSONArray oldUnAdjustedClose = new JSONArray(unAdjustedClose.toString());
            fillNullValues(unAdjustedLow, previousClose);
            fillNullValues(unAdjustedClose, previousClose);
            fillNullValues(unAdjustedHigh, previousClose);
            // Missing volume becomes 0, while the price arrays fall back to previousClose.
            fillNullValues(unAdjustedVolume, 0);
            fillNullValues(unAdjustedOpen, previousClose);

            // groupStartDate is the date the open bucket is measured from. prevDate is the date of
            // the last emitted candle and is read only while candleJustEmitted is true.
            Date groupStartDate = null, prevDate = null;
            String shortDate = null;

            for (int i = 0; i < timestamp.length(); i++) {

                // Leading points whose filled close is zero are dropped until the first entry
                // exists. With a non-zero previousClose, leading nulls are filled and so are kept.
                if (entries.size() == 0 && Math.abs(unAdjustedClose.getDouble(i)) < 0.00000001) {
                    continue;
                }

                // For 1d, the series stops once the remaining original closes are all null, but
                // only the last 15 indices are tested. With 390 points whose last 20 closes are
                // null, the break happens at i = 375, and points 370 to 374 are still processed
                // with carried-forward closes.
                if (selectedRange.equals("1d") && i >= timestamp.length() - 15 && isTrailingNull(oldUnAdjustedClose, i)) {
                    if (!candleJustEmitted) {
                        labels.add((shortDate));
                        // Closes the open bucket with the carried-forward close at i. j is not
                        // advanced because the loop ends right after.
                        entries.add(new CandleEntry(j, prevHigh, prevLow, prevOpen, (float) unAdjustedClose.getDouble(i)));

                    }
                    break;
                }

                Date date;

                // Label format per range. For example, 1d gives HH:mm and 5d a short day name plus
                // HH:mm; 1m, 6m and 30d give day/month and 1y gives day/month/year; 2y, 5y, my and
                // unknown ranges give month/year.
                switch (selectedRange) {
                    case "1d":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (hourDate.format(date));

                        break;
                    case "1m":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (dayOfMonthMonthDate.format(date));

                        break;
                    case "1y":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (dayOfMonthMonthYearDate.format(date));

                        break;
                    case "2y":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (monthAndYearDate.format(date));

                        break;
                    case "5d":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (dayAndHourDate.format(date));
                        break;
                    case "5y":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (monthAndYearDate.format(date));

                        break;
                    case "6m":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (dayOfMonthMonthDate.format(date));

                        break;
                    case "my":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (monthAndYearDate.format(date));
                        break;
                    case "30d":
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (dayOfMonthMonthDate.format(date));
                        break;
                    default:
                        date = new Date(timestamp.getLong(i) * 1000);
                        shortDate = (monthAndYearDate.format(date));
                        break;
                }

                // The first kept point opens the first bucket. prevClose is set only here and is
                // read only when the i == 1 split emits this point as its own candle.
                if (prevKey == null) {
                    prevOpen = (float) unAdjustedOpen.getDouble(i);
                    prevHigh = (float) unAdjustedHigh.getDouble(i);
                    prevLow = (float) unAdjustedLow.getDouble(i);
                    prevClose = (float) unAdjustedClose.getDouble(i);
                    prevKey = shortDate;
                } else {
                    // After a candle, the accumulator restarts from the current point. If the gap
                    // since the last candle already reaches the bucket width, this single point
                    // becomes a candle of its own. For example, with 5d (1800 s) a point 7200 s
                    // after the last candle is emitted at once.
                    if (candleJustEmitted) {
                        prevOpen = (float) unAdjustedOpen.getDouble(i);
                        prevHigh = (float) unAdjustedHigh.getDouble(i);
                        prevLow = (float) unAdjustedLow.getDouble(i);

                        long unixTime = date.getTime();
                        unixTime -= prevDate.getTime();
                        unixTime /= 1000;
                        if (unixTime >= intervalSeconds) {
                            labels.add((shortDate));
                            entries.add(new CandleEntry(j, prevHigh, prevLow, prevOpen, (float) unAdjustedClose.getDouble(i)));
                            j++;
                            prevDate = date;
                        } else {
                            // The gap is shorter than the bucket width, so the current point
                            // starts a new bucket, and the groupStartDate update below measures
                            // that bucket from this point's date.
                            candleJustEmitted = false;
                        }
                    } else {
                        // This checks only index 1, so it applies just when index 0 was kept as
                        // the first point. For daily ranges (86400 s), if the first two points are
                        // at least a day apart, both become separate candles. Later points a day
                        // or more past the last candle then go through the branch above as one
                        // candle each.
                        if (i == 1) {
                            long unixTime = date.getTime();
                            unixTime -= groupStartDate.getTime();
                            unixTime /= 1000;
                            if (unixTime >= intervalSeconds) {
                                labels.add((prevKey));
                                entries.add(new CandleEntry(j, prevHigh, prevLow, prevOpen, prevClose));
                                j++;

                                labels.add((shortDate));
                                entries.add(new CandleEntry(j, (float) unAdjustedHigh.getDouble(i), (float) unAdjustedLow.getDouble(i), (float) unAdjustedOpen.getDouble(i), (float) unAdjustedClose.getDouble(i)));
                                j++;


                                prevDate = date;
                                candleJustEmitted = true;
                                // The continue skips the groupStartDate update, but the next point
                                // takes the candleJustEmitted branch, which measures from prevDate
                                // instead.
                                continue;
                            }
                        }
                        // Widens the open bucket's high and low; its open stays that of the
                        // bucket's first point.
                        if ((float) unAdjustedHigh.getDouble(i) > prevHigh) {
                            prevHigh = (float) unAdjustedHigh.getDouble(i);
                        }
                        if ((float) unAdjustedLow.getDouble(i) < prevLow) {
                            prevLow = (float) unAdjustedLow.getDouble(i);
                        }
                        // Time since the bucket's first point. With 1d (300 s) and one-minute bars
                        // starting at 09:30, the candle closes at the 09:35 bar. It spans six bars
                        // and takes the close and label of that last bar.
                        long unixTime = date.getTime();
                        unixTime -= groupStartDate.getTime();
                        unixTime /= 1000;
                        if (unixTime >= intervalSeconds) {
                            labels.add((shortDate));
                            entries.add(new CandleEntry(j, prevHigh, prevLow, prevOpen, (float) unAdjustedClose.getDouble(i)));
                            j++;
                            prevDate = date;
                            candleJustEmitted = true;
                        }
                        // Mientras se acumula, el grupo se sigue midiendo desde su fecha de inicio
                        date = groupStartDate;
                    }
                }
                // At the last index, a candle is emitted for any bucket not just closed, using the
                // last close. This includes a bucket the current point has only just started.
                if (i == timestamp.length() - 1 && !candleJustEmitted) {
                    labels.add((shortDate));
                    entries.add(new CandleEntry(j, prevHigh, prevLow, prevOpen, (float) unAdjustedClose.getDouble(i)));
                    j++;
                    candleJustEmitted = true;
                }
                // In the accumulation branch, date was reset to groupStartDate, so the bucket
                // start is kept. After the first point or the candleJustEmitted branch, it becomes
                // the current point's date.
                groupStartDate = date;

            }

        }

        // Entries use x-indices 0..j-1 and match the labels list by position; with no timestamps
        // both lists are empty.
        CandleDataSet candleSet = new CandleDataSet(entries, "Precio");

        return new CandleData(labels, candleSet);
    }

    /**
     * Maps a request interval to the candle bucket width in seconds: 1m → 300, 5m → 1800, 1mo →
     * 604800 (7 days). Anything else gives 86400 (one day), including the 1d interval and the 300
     * value getInterval returns for unknown ranges.
     */
    private static float getIntervalSeconds(String interval) {
        switch (interval) {
            case "1m":
                return 300;
            case "5m":
                return 1800;
            case "1mo":
                return 86400 * 7;
            default:
                return 3600 * 24;
        }
    }
    /**
     * Construye datos para gráfico de línea.
     */
    public static LineData buildLineData(JSONObject response, String selectedRange) throws JSONException {
        // Same fallback as the candle builder: without meta.previousClose, leading missing closes
        // become 0 and are skipped below.
        double previousClose;
        try {
            previousClose = response.getJSONObject("chart").getJSONArray("result")
                    .getJSONObject(0).getJSONObject("meta").getDouble("previousClose");
        } catch (Exception e) {
            e.printStackTrace();
            previousClose = 0;
        }

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();

        // These formats use the default locale, so day and month names follow the device language.
        SimpleDateFormat hourDate = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dayNameDate = new SimpleDateFormat("E");
        SimpleDateFormat dayOfMonthMonthDate = new SimpleDateFormat("d/MM");
        SimpleDateFormat monthNameDate = new SimpleDateFormat("MMM");
        SimpleDateFormat monthAndYearDate = new SimpleDateFormat("MM/yy");

        JSONArray unAdjustedClose, timestamp;

        if (response.getJSONObject("chart").getJSONArray("result").getJSONObject(0).has("timestamp")) {

            // Only the close series is needed, and its source array follows the same
            // adjusted/unadjusted rule as the candle builder.
            if (App.getInstance().firebaseRemoteConfig.getBoolean("yahoo_adjusted")) {
                unAdjustedClose = response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                        .getJSONObject(0).getJSONArray("close");
            } else {
                if (response.getJSONObject("chart").getJSONArray("result")
                        .getJSONObject(0).getJSONObject("indicators").has("unadjquote")) {
                    unAdjustedClose = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators")
                            .getJSONArray("unadjquote").getJSONObject(0).getJSONArray("unadjclose");
                } else {
                    unAdjustedClose = response.getJSONObject("chart").getJSONArray("result")
                            .getJSONObject(0).getJSONObject("indicators").getJSONArray("quote")
                            .getJSONObject(0).getJSONArray("close");
                }
            }

            timestamp = response.getJSONObject("chart").getJSONArray("result")
                    .getJSONObject(0).getJSONArray("timestamp");

            // The pre-fill copy is kept for the trailing-null check, because the fill replaces the
            // nulls in place.
            JSONArray oldUnAdjustedClose = new JSONArray(unAdjustedClose.toString());
            fillNullValues(unAdjustedClose, previousClose);

            for (int i = 0; i < timestamp.length(); i++) {

                if (entries.size() == 0 && Math.abs(unAdjustedClose.getDouble(i)) < 0.00000001) {
                    continue;
                }

                // Unlike the candle builder, nothing is appended at the break. The line simply
                // ends at the last point before the trailing gap, which is found only within the
                // last 15 indices.
                if (selectedRange.equals("1d") && i >= timestamp.length() - 15 && isTrailingNull(oldUnAdjustedClose, i)) {
                    break;
                }

                Date date = null;
                // One label per point. For example, 1d gives HH:mm and 5d a day name; 1y and
                // unknown ranges give a month name, and 2y, 5y and my give month/year.
                switch (selectedRange) {
                    case "1d":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add(hourDate.format(date));
                        break;
                    case "1m":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((dayOfMonthMonthDate.format(date)));
                        break;
                    case "1y":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((monthNameDate.format(date)));
                        break;
                    case "2y":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((monthAndYearDate.format(date)));
                        break;
                    case "5d":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((dayNameDate.format(date)));
                        break;
                    case "5y":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((monthAndYearDate.format(date)));
                        break;
                    case "6m":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((dayOfMonthMonthDate.format(date)));
                        break;
                    case "my":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((monthAndYearDate.format(date)));
                        break;
                    case "30d":
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((dayOfMonthMonthDate.format(date)));
                        break;
                    default:
                        date = new Date(timestamp.getLong(i) * 1000);
                        labels.add((monthNameDate.format(date)));
                        break;
                }
                // The x-index is the count of entries so far. Indices therefore run 0..n-1 without
                // gaps even when leading points were skipped, matching the label order.
                entries.add(new Entry((float) unAdjustedClose.getDouble(i), entries.size()));
            }
        }

        // The single data set is wrapped in a list, as LineData takes; with no timestamps the
        // labels and entries are empty.
        LineDataSet lineSet = new LineDataSet(entries, "Precio");
        ArrayList<LineDataSet> lineSets = new ArrayList<>();
        lineSets.add(lineSet);
        return new LineData(labels, lineSets);
    }



}
