/*
 * Shows a full-screen candlestick chart of one stock over a chosen time range, with a panel that
 * shows the open, low, high and close of a tapped candle. onCreate reads the symbol, range and
 * price from the intent extras, sets up the chart once, then calls loadData. Each request returns
 * its text to its own ChartDataCallback, which either passes the parsed data to applyChartData or
 * requests it again. The retryCount field is shared by loadData, the callback, the retry button
 * and changeRange, and decides whether the spinner is reset and whether another retry is allowed.
 */
package com.dranevo.labolsa.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.koushikdutta.async.future.FutureCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dranevo.labolsa.App;

import java.text.DecimalFormat;

import app.chart.ChartService;

import app.portfolio.AppUtils;
import app.portfolio.PriceFormatter;

import app.resources.ColorIds;
import com.dranevo.labolsa.R;

import feed.Stock;

import com.koushikdutta.ion.Ion;

public class BigChartActivity extends AppCompatActivity {

    private CandleStickChart chart;
    private TextView dateText;
    private TextView openText;
    private TextView closeText;
    private TextView lowText;
    private TextView highText;
    private LinearLayout infoLayout;
    private TextView button1d;
    private TextView button5d;
    private TextView button1m;
    private TextView button6m;
    private TextView button1y;
    private TextView button2y;
    private TextView buttonMax;
    private String symbol;
    /**
     * Current range string, sent to ChartService and used as the switch key in
     * highlightRangeButton; changeRange replaces it with the tapped view's tag.
     */
    private String range;
    /**
     * Preference value compared in applyChartData: only the exact string "Velas" draws candle
     * bodies.
     */
    private String chartType;
    /**
     * Price passed in by the caller, drawn as a thin horizontal limit line across the chart.
     */
    private double price;
    private final DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
    private LinearLayout errorLayout;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * Failed attempts of the current load; 0 means a fresh load, so loadData resets the views only
     * then.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_chart);

        chart = findViewById(R.id.chart);
        ImageView buttonAdd = findViewById(R.id.addButton);
        button1d = findViewById(R.id.range1d);
        button5d = findViewById(R.id.range5d);
        button1m = findViewById(R.id.range1m);
        button6m = findViewById(R.id.range6m);
        button1y = findViewById(R.id.range1y);
        button2y = findViewById(R.id.range2y);
        buttonMax = findViewById(R.id.rangeMax);
        Button buttonRetry = findViewById(R.id.retryButton);
        dateText = findViewById(R.id.dateText);
        openText = findViewById(R.id.openText);
        closeText = findViewById(R.id.closeText);
        lowText = findViewById(R.id.lowText);
        highText = findViewById(R.id.highText);
        infoLayout = findViewById(R.id.infoLayout);
        errorLayout = findViewById(R.id.errorLayout);
        progressBar = findViewById(R.id.progressBar);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // The default "Velas" means candle bodies are shown unless the preference holds another
        // value.
        chartType = AppUtils.getStringPref(this, "pref_chart_type", "Velas");

        // Precondition: the launching intent must carry extras, since getExtras is dereferenced
        // directly.
        Bundle extras = getIntent().getExtras();
        symbol = extras.getString("SYM");
        range = extras.getString("RANGE");
        String stockName = extras.getString("STOCK_NAME");
        // Bundle.getDouble returns 0.0 when "PRICE" is absent, which would put the price line at
        // zero.
        price = extras.getDouble("PRICE");

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(BigChartActivity.this, "En próximas versiones... =)", Toast.LENGTH_SHORT).show();
            }
        });

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual retry starts a fresh attempt: the spinner reappears and the callback
                // again has three retries to use.
                retryCount = 0;
                loadData(symbol, range);
            }
        });

        // Order matters: range must already be set for the button highlight, and setupChart
        // installs the axes and selection listener before any data can arrive.
        highlightRangeButton();
        setupChart();
        loadData(symbol, range);

        AppUtils.logScreen(this, "BigChartActivity");
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadData(String symbol, String range) {
        // Only the first attempt swaps the chart and error panel for the spinner; retries fired
        // from the callback leave the spinner as it is.
        if (retryCount == 0) {
            chart.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        
        String userAgent = App.getInstance().firebaseRemoteConfig.getString("yahoo_user_agent");
        // The callback captures this request's symbol and range, so its retries reload exactly
        // what was asked for here.
        Ion.with(this).load(ChartService.buildUrl(symbol, range)).userAgent(userAgent).asString().setCallback(new ChartDataCallback(symbol, range));
    }

    private void setupChart() {

        // Empty strings keep the chart blank while it has no data, instead of showing the
        // library's default texts.
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");

        chart.setHighlightPerDragEnabled(true);
        // Vertical scaling is off, so pinch zoom only stretches the time axis; the y range follows
        // the data via auto-scaling set in applyChartData.
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(true);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(ContextCompat.getColor(this, ColorIds.chartBackground));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(1f);
        xAxis.setGridColor(0x27888888);
        xAxis.setTextColor(ContextCompat.getColor(this, ColorIds.axisText));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(0x27888888);
        leftAxis.setGridLineWidth(1f);
        leftAxis.setDrawGridLines(true);
        // Leaves the axis minimum to be computed from the data; applyChartData pins it to zero
        // only in its empty-data case.
        leftAxis.resetAxisMinValue();
        leftAxis.setValueFormatter(new PriceFormatter());
        leftAxis.setGranularityEnabled(true);
        // Axis labels never step finer than 0.001, so tiny price ranges do not produce repeated
        // labels.
        leftAxis.setGranularity(.001f);
        leftAxis.setTextColor(ContextCompat.getColor(this, ColorIds.axisText));

        chart.getAxisRight().setEnabled(false);

        chart.getLegend().setEnabled(false);

        chart.animateX(700);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // The cast holds because the chart is only ever given CandleData, so every
                // selectable entry is a CandleEntry.
                CandleEntry ce = (CandleEntry) e;
                // The entry's x index selects the matching x-axis label, which is shown as the
                // date.
                dateText.setText(chart.getXValue(e.getXIndex()));
                openText.setText(priceFormat.format(ce.getOpen()));
                lowText.setText(priceFormat.format(ce.getLow()));
                highText.setText(priceFormat.format(ce.getHigh()));
                closeText.setText(priceFormat.format(ce.getClose()));

                // An unchanged close (close equal to open) counts as positive.
                if (ce.getClose() >= ce.getOpen())
                    closeText.setTextColor(ContextCompat.getColor(BigChartActivity.this, ColorIds.positive));
                else
                    closeText.setTextColor(ContextCompat.getColor(BigChartActivity.this, ColorIds.negative));

                infoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected() {
                infoLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Public with a View argument so layout views can call it on click; the tapped view's tag must
     * be one of the range strings handled in highlightRangeButton. Resetting retryCount gives the
     * new range its own retry budget.
     */
    public void changeRange(View view) {
        chart.setVisibility(View.GONE);
        retryCount = 0;

        range = view.getTag().toString();
        highlightRangeButton();
        loadData(symbol, range);
    }

    /**
     * Switches between the chart and the error panel; the spinner is hidden in both states.
     */
    private void setErrorVisible(boolean visible) {
        if (visible) {
            chart.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            chart.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the info panel, since a selection from the old range no longer applies, then paints
     * all seven buttons with the default color before accenting one.
     */
    private void highlightRangeButton() {
        infoLayout.setVisibility(View.GONE);

        button1d.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button5d.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button1m.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button6m.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button1y.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button2y.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        buttonMax.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));

        TextView btn;

        // Range strings must match the tags of the range views. "1m" and "30d" share one button,
        // and "my" selects buttonMax.
        switch (range) {
            case "1d":
                btn = button1d;
                break;
            case "5d":
                btn = button5d;
                break;
            case "1m":
            case "30d":
                btn = button1m;
                break;
            case "6m":
                btn = button6m;
                break;
            case "1y":
                btn = button1y;
                break;
            case "2y":
                btn = button2y;
                break;
            case "my":
                btn = buttonMax;
                break;
            default:
                // An unknown range leaves every button unhighlighted; returning early also avoids
                // using btn unassigned.
                return;
        }

        btn.setBackgroundColor(ContextCompat.getColor(this, ColorIds.accent));
    }

    /**
     * One instance per request; it either applies the result or starts the next attempt through
     * loadData.
     */
    private class ChartDataCallback implements FutureCallback<String> {

        private final String symbol;
        private final String range;

        ChartDataCallback(String symbol, String range) {
            this.symbol = symbol;
            this.range = range;
        }

        public void onCompleted(Exception error, String json) {
            if (error != null) {
                // Network failures are retried up to three times, so one load makes at most four
                // requests: retryCount goes 0, 1, 2, 3 and the fourth failure shows the error
                // panel.
                if (retryCount < 3) {
                    retryCount++;
                    Log.d("StockDataRetry", "retry " + retryCount);
                    loadData(symbol, range);
                    return;
                }
                
                setErrorVisible(true);
                
            } else {
                try {
                    // Parse failures use the same counter as network failures, so both kinds
                    // together get at most three retries.
                    CandleData chartData = ChartService.parseCandleData(symbol, json, range);
                    applyChartData(chartData);
                    setErrorVisible(false);

                } catch (Exception e) {
                    if (retryCount < 3) {
                        retryCount++;
                        Log.d("StockDataJsonRetry", "retry " + retryCount);
                        loadData(symbol, range);
                        
                    } else {
                        e.printStackTrace();
                        setErrorVisible(true);
                        // The raw response is attached to the crash report so the failed parse can
                        // be inspected.
                        FirebaseCrashlytics.getInstance().setCustomKey("json", json);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }

    /**
     * Replaces whatever the chart showed before with the new range's data, adding max, min and
     * current-price lines.
     */
    private void applyChartData(CandleData chartData) {
        // Clears the old selection and the previous range's limit lines, and fitScreen resets any
        // zoom, so the new data starts unzoomed.
        chart.highlightValues(null);
        chart.getAxisLeft().removeAllLimitLines();
        chart.fitScreen();
        chart.highlightValues(null);

        // Precondition: the parsed data must contain a data set labelled "Precio", matched
        // case-insensitively, because it is dereferenced at once.
        CandleDataSet candleDataSet = (CandleDataSet) chartData.getDataSetByLabel("Precio", true);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // String.matches with this literal is an exact whole-string comparison, so "velas" or any
        // other value hides the candle bodies.
        candleDataSet.setShowCandleBar(chartType.matches("Velas"));
        candleDataSet.setShadowColor(Color.DKGRAY);
        candleDataSet.setShadowWidth(0.7f);
        // The increasing and neutral colors share one color id, so a flat candle looks like a
        // rising one.
        candleDataSet.setDecreasingColor(ContextCompat.getColor(this, ColorIds.candleHigh));
        candleDataSet.setIncreasingColor(ContextCompat.getColor(this, ColorIds.candleLow));
        candleDataSet.setNeutralColor(ContextCompat.getColor(this, ColorIds.candleLow));
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setHighLightColor(ContextCompat.getColor(this, ColorIds.accent));
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setHighlightLineWidth(1.1f);

        // Max and min lines take their values from the data set before the empty-data fallback
        // below can add an entry.
        LimitLine highLine = new LimitLine(candleDataSet.getYMax(), priceFormat.format(candleDataSet.getYMax()));
        highLine.setLineWidth(1.8f);
        highLine.setLineColor(ContextCompat.getColor(this, ColorIds.candleHigh));
        highLine.enableDashedLine(15f, 10f, 0f);
        highLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        highLine.setTextSize(12f);
        highLine.setTextColor(ContextCompat.getColor(this, ColorIds.limitLabelText));

        LimitLine lowLine = new LimitLine(candleDataSet.getYMin(), priceFormat.format(candleDataSet.getYMin()));
        lowLine.setLineWidth(1.8f);
        lowLine.setLineColor(ContextCompat.getColor(this, ColorIds.candleLow));
        lowLine.enableDashedLine(15f, 10f, 0f);
        lowLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lowLine.setTextSize(12f);
        lowLine.setTextColor(ContextCompat.getColor(this, ColorIds.limitLabelText));

        // The double price is narrowed to float because limit lines take float values.
        LimitLine priceLine = new LimitLine((float) price, priceFormat.format(price));
        priceLine.setLineWidth(0.6f);
        priceLine.setLineColor(Color.BLACK);
        priceLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        priceLine.setTextSize(12f);
        priceLine.setTextColor(ContextCompat.getColor(this, ColorIds.limitLabelText));

        chart.getAxisLeft().addLimitLine(highLine);
        chart.getAxisLeft().addLimitLine(lowLine);
        chart.getAxisLeft().addLimitLine(priceLine);

        try {

            // Without data points, show a single flat candle at the stock's known price
            if (chartData.getXVals().size() == 0) {
                chartData.addXValue("");
                float fallbackPrice = 0;
                
                Stock stock = App.getInstance().getStockByCode(symbol);
                if (stock != null) {
                    fallbackPrice = (float) stock.getPrice();
                }
                
                // Index 0 is the data set the entry is added to; the fallback expects the price
                // set to be first.
                chartData.addEntry(new CandleEntry(0, fallbackPrice, fallbackPrice, fallbackPrice, fallbackPrice), 0);
                
                if (fallbackPrice < 1f) {
                    chart.getAxisLeft().setAxisMinValue(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        chart.setData(chartData);
        // getData returns the data just set, so value labels on each candle are turned off only
        // after setData.
        chart.getData().setDrawValues(false);
        chart.invalidate();
        chart.setAutoScaleMinMaxEnabled(true);
        chart.notifyDataSetChanged();
    }

}
