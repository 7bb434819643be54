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
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dranevo.labolsa.App;

import java.text.DecimalFormat;

import app.chart.ChartService;

import app.portfolio.AppUtils;
import app.portfolio.PriceFormatter;

import app.resources.ColorIds;
import resources.LayoutIds;
import resources.ViewIds;

import feed.Stock;

import w5.i_2;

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
    private TextView buttonYtd;
    private String symbol;
    private String range;
    private String chartType;
    private double price;
    private final DecimalFormat priceFormat = new DecimalFormat(App.formatMax3Decimals);
    private LinearLayout errorLayout;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBigChart);

        chart = findViewById(ViewIds.chart);
        ImageView buttonAdd = findViewById(ViewIds.addButton);
        button1d = findViewById(ViewIds.range1d);
        button5d = findViewById(ViewIds.range5d);
        button1m = findViewById(ViewIds.range1m);
        button6m = findViewById(ViewIds.range6m);
        button1y = findViewById(ViewIds.range1y);
        button2y = findViewById(ViewIds.range2y);
        buttonYtd = findViewById(ViewIds.rangeMax);
        Button buttonRetry = findViewById(ViewIds.retryButton);
        dateText = findViewById(ViewIds.dateText);
        openText = findViewById(ViewIds.openText);
        closeText = findViewById(ViewIds.closeText);
        lowText = findViewById(ViewIds.lowText);
        highText = findViewById(ViewIds.highText);
        infoLayout = findViewById(ViewIds.infoLayout);
        errorLayout = findViewById(ViewIds.errorLayout);
        progressBar = findViewById(ViewIds.progressBar);
        CoordinatorLayout coordinatorLayout = findViewById(ViewIds.coordinatorLayout);

        // Read once at creation, so a change to the preference takes effect only when the activity
        // is opened again.
        chartType = AppUtils.getStringPref(this, "pref_chart_type", "Velas");

        Bundle extras = getIntent().getExtras();
        symbol = extras.getString("SYM");
        range = extras.getString("RANGE");
        String stockName = extras.getString("STOCK_NAME");
        // getDouble returns 0.0 when the "PRICE" extra is absent.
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
                // A manual retry starts from zero, which allows up to three automatic retries
                // again.
                retryCount = 0;
                loadData(symbol, range);
            }
        });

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

    /**
     * Hides the chart and shows the spinner only on a fresh load (retryCount == 0). Automatic
     * retries skip this, so the spinner stays up without flicker.
     */
    private void loadData(String symbol, String range) {
        if (retryCount == 0) {
            chart.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        
        // The user agent comes from remote config at every request, so it can change without a new
        // build.
        String userAgent = App.getInstance().firebaseRemoteConfig.o("yahoo_user_agent");
        ((z5.c_2) ((z5.c_2) i_2.p(this).h(ChartService.buildUrl(symbol, range))).c(userAgent)).a().b(new ChartDataCallback(symbol, range));
    }

    private void setupChart() {

        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");

        chart.setHighlightPerDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(true);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(ContextCompat.getColor(this, ColorIds.chartBackground));

        n1.f_2 xAxis = chart.getXAxis();
        xAxis.J(n1.f_2.a_2.BOTTOM);
        xAxis.y(true);
        xAxis.A(1f);
        xAxis.z(0x27888888);
        xAxis.h(ContextCompat.getColor(this, ColorIds.axisText));

        n1.g_2 leftAxis = chart.getAxisLeft();
        leftAxis.z(0x27888888);
        leftAxis.A(1f);
        leftAxis.y(true);
        leftAxis.v();
        leftAxis.d0(new PriceFormatter());
        leftAxis.Y(true);
        leftAxis.X(.001f);
        leftAxis.h(ContextCompat.getColor(this, ColorIds.axisText));

        chart.getAxisRight().g(false);

        chart.getLegend().g(false);

        chart.b(700);

        chart.setOnChartValueSelectedListener(new t1.d_2() {
            @Override
            public void b(Entry e, int dataSetIndex, q1.b_2 h) {
                CandleEntry ce = (CandleEntry) e;
                dateText.setText(chart.l(e.b()));
                openText.setText(priceFormat.format(ce.f()));
                lowText.setText(priceFormat.format(ce.d()));
                highText.setText(priceFormat.format(ce.e()));
                closeText.setText(priceFormat.format(ce.c()));

                // A candle whose shown close equals its shown open counts as positive.
                if (ce.c() >= ce.f())
                    closeText.setTextColor(ContextCompat.getColor(BigChartActivity.this, ColorIds.positive));
                else
                    closeText.setTextColor(ContextCompat.getColor(BigChartActivity.this, ColorIds.negative));

                infoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void a() {
                infoLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The range comes from the clicked view's tag. It feeds both the button highlight and the
     * request URL, so tags must use the strings handled in highlightRangeButton.
     */
    public void changeRange(View view) {
        chart.setVisibility(View.GONE);
        // Resetting the counter gives each new range its full retry budget. It also makes loadData
        // show the spinner again.
        retryCount = 0;

        range = view.getTag().toString();
        highlightRangeButton();
        loadData(symbol, range);
    }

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
     * Also hides the OHLC info panel, because any selected candle belongs to the previous range.
     */
    private void highlightRangeButton() {
        infoLayout.setVisibility(View.GONE);

        button1d.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button5d.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button1m.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button6m.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button1y.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        button2y.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));
        buttonYtd.setBackgroundColor(ContextCompat.getColor(this, ColorIds.rangeButtonBackground));

        TextView btn;

        // Range strings must match the tags of the range views. "1m" and "30d" share one button,
        // and "my" selects buttonYtd.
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
                btn = buttonYtd;
                break;
            default:
                // An unknown range returns here with every button reset and none highlighted.
                return;
        }

        btn.setBackgroundColor(ContextCompat.getColor(this, ColorIds.accent));
    }

    private class ChartDataCallback implements m5.e_2<String> {

        private final String symbol;
        private final String range;

        ChartDataCallback(String symbol, String range) {
            this.symbol = symbol;
            this.range = range;
        }

        public void a(Exception error, String json) {
            String msg;

            if (error != null) {
                // Up to three retries follow the first request, so at most four requests are made
                // before the error layout appears. For example, with retryCount at 3 the fourth
                // failure shows the error.
                if (retryCount < 3) {
                    retryCount++;
                    msg = "retry " + retryCount;
                    Log.d("StockDataRetry", msg);
                    loadData(symbol, range);
                    return;
                }
                
                setErrorVisible(true);
                
            } else {
                try {
                    ChartService chartService = new ChartService();
                    o1.d_2 chartData = chartService.fetchCandleData(symbol, json, range);
                    applyChartData(chartData);
                    // Runs only after the data is applied, so the chart becomes visible with its
                    // new content.
                    setErrorVisible(false);

                } catch (Exception e) {
                    // A parse failure uses the same retry counter as a network failure. Mixed
                    // failures share the limit of three.
                    if (retryCount < 3) {
                        retryCount++;
                        msg = "retry " + retryCount;
                        Log.d("StockDataJsonRetry", msg);
                        loadData(symbol, range);
                        
                    } else {
                        e.printStackTrace();
                        setErrorVisible(true);
                        // The raw JSON is attached to the crash report only after the final failed
                        // attempt, so every earlier retry stays unreported.
                        FirebaseCrashlytics.getInstance().setCustomKey("json", json);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }

    private void applyChartData(o1.d_2 chartData) {
        chart.o(null);
        chart.getAxisLeft().u();
        chart.A();
        chart.o(null);

        o1.e_2 candleDataSet = (o1.e_2) chartData.h("Precio", true);
        candleDataSet.t0(n1.g_2.a_2.LEFT);
        // String.matches needs the whole string to match. The preference must be exactly "Velas",
        // the default when nothing is stored.
        candleDataSet.J0(chartType.matches("Velas"));
        candleDataSet.G0(Color.DKGRAY);
        candleDataSet.I0(0.7f);
        candleDataSet.B0(ContextCompat.getColor(this, ColorIds.candleHigh));
        candleDataSet.D0(ContextCompat.getColor(this, ColorIds.candleLow));
        candleDataSet.F0(ContextCompat.getColor(this, ColorIds.candleLow));
        candleDataSet.E0(Paint.Style.FILL);
        candleDataSet.C0(Paint.Style.FILL);
        candleDataSet.z0(ContextCompat.getColor(this, ColorIds.accent));
        candleDataSet.H0(true);
        candleDataSet.A0(1.1f);

        n1.d_2 limitUpStockData = new n1.d_2(candleDataSet.h(), priceFormat.format(candleDataSet.h()));
        limitUpStockData.t(1.8f);
        limitUpStockData.s(ContextCompat.getColor(this, ColorIds.candleHigh));
        limitUpStockData.j(15f, 10f, 0f);
        limitUpStockData.r(n1.d_2.a_2.RIGHT_TOP);
        limitUpStockData.i(12f);
        limitUpStockData.h(ContextCompat.getColor(this, ColorIds.limitLabelText));

        n1.d_2 limitDownStockData = new n1.d_2(candleDataSet.t(), priceFormat.format(candleDataSet.t()));
        limitDownStockData.t(1.8f);
        limitDownStockData.s(ContextCompat.getColor(this, ColorIds.candleLow));
        limitDownStockData.j(15f, 10f, 0f);
        limitDownStockData.r(n1.d_2.a_2.RIGHT_BOTTOM);
        limitDownStockData.i(12f);
        limitDownStockData.h(ContextCompat.getColor(this, ColorIds.limitLabelText));

        n1.d_2 priceLine = new n1.d_2((float) price, priceFormat.format(price));
        priceLine.t(0.6f);
        priceLine.s(Color.BLACK);
        priceLine.r(n1.d_2.a_2.RIGHT_TOP);
        priceLine.i(12f);
        priceLine.h(ContextCompat.getColor(this, ColorIds.limitLabelText));

        chart.getAxisLeft().j(limitUpStockData);
        chart.getAxisLeft().j(limitDownStockData);

        // Errors here are reported and otherwise ignored. The chart still receives chartData
        // below, with or without the placeholder candle.
        try {

            // Without data points, show a single flat candle at the stock's known price
            if (chartData.r().size() == 0) {
                chartData.b("");
                float p = 0;
                
                Stock stock = App.getInstance().getStockByCode(symbol);
                if (stock != null) {
                    p = (float) stock.getPrice();
                }
                
                CandleEntry ce = new CandleEntry(0, p, p, p, p);
                chartData.a(ce, 0);
                
                // Applies only to the empty-data case. For a stock priced 0.5, for example, this
                // runs, while for 12.0 it does not.
                if (p < 1f) {
                    chart.getAxisLeft().w(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        chart.setData(chartData);
        ((o1.d_2) chart.getData()).z(false);
        chart.invalidate();
        chart.setAutoScaleMinMaxEnabled(true);
        chart.t();
    }

}
