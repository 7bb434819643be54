/*
 * Shows a portfolio's holdings as a pie chart, one slice per holding, and lets the user pick which
 * measure sizes the slices. onCreate loads the Portfolio, finds the views and reads the screen
 * width, then calls setupChart before attaching the spinner listener. Each spinner choice stores a
 * metric and calls updateChart, which rebuilds the entries and highlights the first slice.
 * Selecting a slice makes the chart listener look up the holding by its index and fill the detail
 * texts and center text. The metric field is shared between the two listeners, so a slice index is
 * read against the list the current metric gives. The share menu item writes the chart bitmap to
 * the cache and sends it through a share intent.
 */
package com.dranevo.labolsa.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dranevo.labolsa.App;

import app.resources.ColorIds;
import app.resources.IntegerIds;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.portfolio.AppUtils;
import app.portfolio.ListSorter;
import app.portfolio.PercentFormatter;
import app.portfolio.SnackbarStyler;

import com.github.mikephil.charting.data.PieData;

import app.portfolio2.Portfolio;
import app.portfolio2.StockHolding;

public class PortfolioChartActivity extends AppCompatActivity {

    /**
     * Spinner positions are mapped to these values one by one in onItemSelected, so the order of
     * the constants carries no meaning.
     */
    private enum ChartMetric {
        VALUE,
        COST,
        PROFIT_PERCENT,
        LOSS_PERCENT,
        PROFIT_ABS,
        LOSS_ABS,
        SHARES,
        DIVIDENDS,
        DIVIDENDS_YTD
    }

    private final DecimalFormat fixedTwoDecimals = new DecimalFormat(App.formatFixed2Decimals);
    private final DecimalFormat integerFormat = new DecimalFormat(App.formatInteger);
    private final DecimalFormat oneDecimalFormat = new DecimalFormat(App.formatMax1Decimal);
    private final DecimalFormat threeDecimalFormat = new DecimalFormat(App.formatMax3Decimals);
    private final DecimalFormat maxTwoDecimals = new DecimalFormat(App.formatMax2Decimals);
    String tag = "PortfolioChartActivity";
    private PieChart chart;
    private String portfolioName;
    private long portfolioId;
    private TextView nameText;
    private TextView sharesText;
    private TextView weightPctText;
    private TextView costText;
    private TextView valueText;
    private TextView soldCostText;
    private TextView soldGainText;
    private TextView gainText;
    private TextView gainPctText;
    private TextView dividendsText;
    private TextView dividendYieldText;
    private LinearLayout detailsLayout;
    private Portfolio portfolio;
    /**
     * Written only by the spinner listener and read by the slice listener, so both always agree on
     * which holding list a slice index points into.
     */
    private ChartMetric metric = ChartMetric.VALUE;
    /**
     * False until the first updateChart call; that call skips its own animation.
     */
    private boolean hasDrawn = false;
    /**
     * Set from the display metrics in onCreate before setupChart runs, because both text-size
     * choices compare screenWidth with 1080 pixels.
     */
    private float screenHeight, screenWidth;
    private TextView emptyText;

    /**
     * Updates data in the chart specified by metric.
     * Data includes xVals (labels), yVals (values)
     *
     * @param metric indicates data source to be displayed.
     */
    private void updateChart(ChartMetric metric) {

        // Each entry holds a percentage and an x index; xVals holds the label at that same index,
        // so both lists must grow together.
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        switch (metric) {
            case VALUE:
                ArrayList<StockHolding> stocks = portfolio.getSortedItems(ListSorter.AssetSort.VALUE);
                for (int i = 0; i < stocks.size(); i++) {
                    // Share of the total market value, rounded to two decimals; for example a
                    // value of 2500 in a market value of 10000 gives 25.0.
                    float percentage = (float) AppUtils.roundTo(stocks.get(i).value / portfolio.marketValue * 100.0, 2);
                    yVals1.add(new Entry(percentage, i));
                    // The ".MC" suffix is dropped from the code so that slice labels stay short.
                    xVals.add(i, stocks.get(i).code.replace(".MC", ""));
                }
                break;
            case COST:
                ArrayList<StockHolding> costlist = portfolio.getSortedItems(ListSorter.AssetSort.COST);
                for (int i = 0; i < costlist.size(); i++) {
                    // The cast applies to the quotient before multiplying by 100; a cost of 3000
                    // out of 12000 gives 0.25 and then 25.0.
                    float percentage = (float) (costlist.get(i).cost / portfolio.holdingCost) * 100;
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, costlist.get(i).code.replace(".MC", ""));
                }
                break;
            case PROFIT_PERCENT:
                ArrayList<StockHolding> profitPercentList = portfolio.getWinners(false);
                for (int i = 0; i < profitPercentList.size(); i++) {
                    // Each winner's gainPct is divided by the portfolio's gainPct, so these values
                    // need not add up to 100; percent mode in the chart later scales them to their
                    // sum.
                    float percentage = (float) (profitPercentList.get(i).gainPct / portfolio.getGainPct()) * 100;
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, profitPercentList.get(i).code.replace(".MC", ""));
                }
                break;
            case LOSS_PERCENT:
                ArrayList<StockHolding> lossPercentList = portfolio.getLosers(false);
                for (int i = 0; i < lossPercentList.size(); i++) {
                    // gainPct of a loser is negative, so its absolute value is taken to keep the
                    // slice positive against the total loss percentage.
                    float percentage = (float) (Math.abs(lossPercentList.get(i).gainPct) / portfolio.getTotalLossPct()) * 100;
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, lossPercentList.get(i).code.replace(".MC", ""));
                }
                break;
            case PROFIT_ABS:
                ArrayList<StockHolding> profitList = portfolio.getWinners(true);
                for (int i = 0; i < profitList.size(); i++) {
                    float percentage = (float) (profitList.get(i).gain / portfolio.getTotalProfit()) * 100;
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, profitList.get(i).code.replace(".MC", ""));
                }
                break;
            case LOSS_ABS:
                ArrayList<StockHolding> lossList = portfolio.getLosers(true);
                for (int i = 0; i < lossList.size(); i++) {
                    // Same as the percent case but with absolute amounts: a gain of -200 against a
                    // total loss of 800 gives 25.0.
                    float percentage = (float) (Math.abs(lossList.get(i).gain) / portfolio.getTotalLoss()) * 100;
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, lossList.get(i).code.replace(".MC", ""));
                }
                break;
            case SHARES:
                ArrayList<StockHolding> sharesList = portfolio.getSortedItems(ListSorter.AssetSort.SHARES);
                for (int i = 0; i < sharesList.size(); i++) {
                    // quantity is cast to float before dividing, so integer counts do not truncate
                    // to zero.
                    float percentage = (float) sharesList.get(i).quantity / portfolio.holdingCount * 100;
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, sharesList.get(i).code.replace(".MC", ""));
                }
                break;
            case DIVIDENDS:
                ArrayList<StockHolding> dividendsList = portfolio.getSortedItems(ListSorter.AssetSort.DIVIDENDS);
                // counter, not i, gives the x index, so entries stay contiguous when holdings are
                // skipped.
                int counter = 0;
                for (int i = 0; i < dividendsList.size(); i++) {
                    float percentage = (float) (dividendsList.get(i).dividends / portfolio.dividends * 100);
                    // Holdings with no dividend, or a non-positive share, get neither an entry nor
                    // a label.
                    if (percentage > 0) {
                        yVals1.add(new Entry(percentage, counter));
                        xVals.add(counter, dividendsList.get(i).code.replace(".MC", ""));
                        counter++;
                    }
                }
                break;
            case DIVIDENDS_YTD:
                // The YTD list is fetched again for every step of the loop and for each use inside
                // it.
                for (int i = 0; i < portfolio.getDividendsYtdItems().size(); i++) {
                    float percentage = (float) (portfolio.getDividendsYtdItems().get(i).dividendsYtd / portfolio.dividendsYtd * 100);
                    yVals1.add(new Entry(percentage, i));
                    xVals.add(i, portfolio.getDividendsYtdItems().get(i).code.replace(".MC", ""));
                }
                break;
        }

        // Every metric shares this one data set; only the entries and labels differ.
        PieDataSet dataSet = new PieDataSet(yVals1, "Valores");

        ArrayList<Integer> pieColors = new ArrayList<>();
        // Slice colors in order; the library reuses the list from the start when there are more
        // slices than colors.
        int[] chartColors = {
                Color.parseColor("#F44336"), // red
                Color.parseColor("#2196F3"), // blue
                Color.parseColor("#009688"), // verdeazulado
                Color.parseColor("#3F51B5"), // indigo
                Color.parseColor("#673AB7"), // deep purple
                Color.parseColor("#E91E63"), // pink
                Color.parseColor("#4CAF50"), // green
                Color.parseColor("#8BC34A"), // light green
                Color.parseColor("#827717"), // lime
                Color.parseColor("#795548"), // marron
                Color.parseColor("#00BCD4"), // cyan
                Color.parseColor("#AB47BC"), // morado
                Color.parseColor("#EF6C00"), // naranja
                Color.parseColor("#F9A825"), // amarillo
                Color.parseColor("#607D8B"), // blue grey
                Color.parseColor("#4A148C"), // purpura
                Color.parseColor("#03A9F4"), // light-blue
                Color.parseColor("#B71C1C"), // rojo oscuro
                Color.parseColor("#880E4F"), // pink dark
                Color.parseColor("#757575"), // dark grey
                Color.parseColor("#311B92"), // indigo deep
                Color.parseColor("#0D47A1"), // azul oscuro
                Color.parseColor("#FF5722"), // naranja oscuro
                Color.parseColor("#3E2723"), // marron oscuro
                Color.parseColor("#212121"), // grafito oscuro
                Color.parseColor("#263238") // gris azulado oscuro
        };
        for (int color : chartColors) {
            pieColors.add(color);
        }
        dataSet.setColors(pieColors);

        dataSet.setSliceSpace(1.5f);
        // Distance, in dp, that a highlighted slice moves outward from the center.
        dataSet.setSelectionShift(8);

        // instantiate pie data object now
        ChartData data = new PieData(xVals, dataSet);

        // remove slice space if YVal of any data entry is less than 0.25
        if (data.getYMin() < 0.25) {
            Log.d("PortfolioChart", "An Y value is very small, remove slice space " + data.getYMin());
            dataSet.setSliceSpace(0f);
        }

        // An empty label list means no entry was added, for example DIVIDENDS when no holding has
        // paid any; the message replaces both the chart and the detail panel.
        if (xVals.size() == 0) {
            // A "no data" message has to appear!
            emptyText.setVisibility(View.VISIBLE);
            chart.setVisibility(View.INVISIBLE);
            detailsLayout.setVisibility(View.INVISIBLE);

        } else {
            emptyText.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
        }

        // PercentFormatter formats the values drawn on the slices; with percent mode enabled in
        // setupChart each drawn value is its share of the sum of all entries.
        data.setValueFormatter(new PercentFormatter());

        // set value text size
        float textSize = 10f;
        // Width is in physical pixels, so 1080 and wider screens get the larger text.
        if (screenWidth >= 1080) {
            textSize = 11f;
        }

        data.setValueTextSize(textSize);

        // Set the values text font:
        data.setValueTypeface(Typeface.SANS_SERIF);

        data.setValueTextColor(Color.WHITE); //color of the values in the pie chart

        // set data
        chart.setData(data);
        // undo any highlights
        chart.highlightValues(null);
        // don't show legend
        chart.getLegend().setEnabled(false);

        // Highlight first slice:
        if (dataSet.getEntryCount() > 0) {
            // Highlights x index 0 of data set 0 and, because the flag is true, calls the
            // selection listener, so the details and center text show the largest slice without a
            // tap.
            chart.highlightValue(new Highlight(0, 0), true);
        }

        // The spinner reports its first selection right after layout, which gives the first call
        // here; that draw keeps the animation set in setupChart.
        if (!hasDrawn) {
            hasDrawn = true;
            /// Here the chart has just been inflated so animation is skipped.

        } else {
            // Later metric changes sweep the new slices in over 500 ms.
            chart.animateX(500, Easing.EasingOption.EaseInOutQuad);
        }
    }

    /**
     * Sets the chart's look, text sizes and selection listener once; it runs only when the
     * portfolio has items, before the spinner can call updateChart.
     */
    private void setupChart() {

        //animate chart drawing
        chart.animateY(800, Easing.EasingOption.EaseInOutQuad);
        // radius of the center-hole
        chart.setHoleRadius(50f);
        // radius of the transparent-circle
        chart.setTransparentCircleRadius(55f);
        // draw text in the center
        chart.setDrawCenterText(true);

        // disable the description text
        chart.setDescription("");

        // no description when there isn't data
        chart.setNoDataTextDescription("");
        chart.setNoDataText("Cargando...");

        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        // set a transparent color for the hole color
        chart.setHoleColor(Color.TRANSPARENT);
        // representing values in percent instead of raw values
        chart.setUsePercentValues(true);

        Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);

        chart.setCenterTextTypeface(tf);

        // set the text color in the center of the pie:
        chart.setCenterTextColor(ContextCompat.getColor(this, ColorIds.colorFour));

        // Depending on screen resolution:
        float textSize = 20f;
        // The same 1080-pixel threshold as in updateChart, here for the center text.
        if (screenWidth >= 1080) {
            textSize = 22f;
        }
        chart.setCenterTextSize(textSize);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected()
            {
                // Clearing the selection empties the center and hides the detail panel; selecting
                // a slice shows them again.
                chart.setCenterText("");
                detailsLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight)
            {
                ArrayList<StockHolding> holdings;

                // The list is fetched again with the same sort the current metric used to build
                // the entries, since the entry only carries its x index and the lookup depends on
                // both orders matching.
                if (metric == ChartMetric.LOSS_ABS) {
                    holdings = portfolio.getLosers(true);
                } else if (metric == ChartMetric.PROFIT_ABS) {
                    holdings = portfolio.getWinners(true);
                } else if (metric == ChartMetric.COST) {
                    holdings = portfolio.getSortedItems(ListSorter.AssetSort.COST);
                } else if (metric == ChartMetric.LOSS_PERCENT) {
                    holdings = portfolio.getLosers(false);
                } else if (metric == ChartMetric.PROFIT_PERCENT) {
                    holdings = portfolio.getWinners(false);
                } else if (metric == ChartMetric.DIVIDENDS) {
                    holdings = portfolio.getSortedItems(ListSorter.AssetSort.DIVIDENDS);
                } else if (metric == ChartMetric.DIVIDENDS_YTD) {
                    holdings = portfolio.getSortedItems(ListSorter.AssetSort.DIVIDENDS_YTD);
                } else if (metric == ChartMetric.SHARES) {
                    holdings = portfolio.getSortedItems(ListSorter.AssetSort.SHARES);
                }
                else { //VALUE
                    holdings = portfolio.getSortedItems(ListSorter.AssetSort.VALUE);
                }

                // The holding that owns the tapped slice; the index is only valid against the list
                // order updateChart used.
                StockHolding s = holdings.get(entry.getXIndex());
                nameText.setText(s.name);
                valueText.setText(maxTwoDecimals.format(s.value) + "€");
                gainText.setText(maxTwoDecimals.format(s.gain) + "€");
                gainPctText.setText(maxTwoDecimals.format(s.gainPct) + "%");
                soldGainText.setText(threeDecimalFormat.format(s.soldGain) + "€");
                soldCostText.setText(threeDecimalFormat.format(s.soldCost) + "€");
                sharesText.setText(String.valueOf(s.quantity));
                weightPctText.setText(maxTwoDecimals.format(s.weightPct) + "%");
                costText.setText(fixedTwoDecimals.format(s.cost) + "€");
                dividendsText.setText(fixedTwoDecimals.format(s.dividends) + "€");
                // Dividend yield on cost: 50 in dividends on a cost of 2000 gives 2.5; with a zero
                // cost the double division gives Infinity or NaN instead of throwing.
                dividendYieldText.setText(maxTwoDecimals.format(((s.dividends / s.cost) * 100)) + "%");

                // A zero gain counts as non-negative and gets the same color as a profit.
                if (s.gain < 0) {
                    gainPctText.setTextColor(ContextCompat.getColor(PortfolioChartActivity.this, ColorIds.colorSixteen));
                    gainText.setTextColor(ContextCompat.getColor(PortfolioChartActivity.this, ColorIds.colorSixteen));
                } else {
                    gainPctText.setTextColor(ContextCompat.getColor(PortfolioChartActivity.this, ColorIds.colorTen));
                    gainText.setTextColor(ContextCompat.getColor(PortfolioChartActivity.this, ColorIds.colorTen));
                }

                switch (metric) {
                    case PROFIT_ABS:
                        // Gains are shown in whole euros in the center; for losses the sign stays
                        // negative.
                        chart.setCenterText(integerFormat.format(s.gain) + "€");
                        break;
                    case LOSS_ABS:
                        chart.setCenterText(integerFormat.format(s.gain) + "€");
                        break;
                    case PROFIT_PERCENT:
                        chart.setCenterText(oneDecimalFormat.format(s.gainPct) + "%");
                        break;
                    case LOSS_PERCENT:
                        chart.setCenterText(oneDecimalFormat.format(s.gainPct) + "%");
                        break;
                    case VALUE:
                        chart.setCenterText(integerFormat.format(s.value) + "€");
                        break;
                    case COST:
                        chart.setCenterText(integerFormat.format(s.cost) + "€");
                        break;
                    case DIVIDENDS:
                        chart.setCenterText(integerFormat.format(s.dividends) + "€");
                        break;
                    case DIVIDENDS_YTD:
                        // Year-to-date dividend on cost, for example 120 on 4000 gives 3.0, shown
                        // under the amount on a second line.
                        double dividendTotalPct = ((s.dividendsYtd / s.cost) * 100);
                        chart.setCenterText(integerFormat.format(s.dividendsYtd) + "€" + "\n" +
                                oneDecimalFormat.format(dividendTotalPct) + "%");
                        break;
                    case SHARES:
                        chart.setCenterText(String.valueOf(s.quantity));
                        break;
                }
                detailsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shares the chart bitmap.
     */
    private void shareChart() {

        // Remove chart highlighting before saving image!!
        chart.highlightValues(null);
        // The highlight and center text are cleared before the bitmap is taken so the image shows
        // no selection; they are not restored afterwards.
        chart.setCenterText("");
        shareBitmap(chart.getChartBitmap());

    }

    /// Saves the bitmap temporarily for sharing
    private Uri saveBitmapForSharing(Bitmap bitmap) {

        // Files go in an images folder inside the app cache, which the FileProvider must expose
        // for the URI to be made.
        File imagesDir = new File(this.getCacheDir(), "images");
        Uri bmpUri = null;

        // Only IOException is caught; the method then returns null and the caller shows an error.
        try {
            // Create the cache directory
            imagesDir.mkdirs();

            // Create the file "shared_image.png"
            File outputFile = new File(imagesDir, "shared_image.png");

            // Create a file stream for writing from the bitmap to the file; it is closed at the
            // end of the block, on errors too
            try (FileOutputStream fileOutStream = new FileOutputStream(outputFile)) {

                // Write image to disk in PNG format with 90% quality
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutStream);

                // Flush the file
                fileOutStream.flush();
            }

            // The authority must equal the package name plus ".provider" to match a provider
            // declared by the app.
            bmpUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", outputFile);
        } catch (IOException e) {
            Log.d(tag, "IOException while trying to write file for sharing: " + e.getMessage());
        }

        return bmpUri;
    }

    /// Shares a bitmap directly no matter where it comes from
    private void shareBitmap(Bitmap bitmap) {

        Uri bmpUri = saveBitmapForSharing(bitmap);
        // Nothing is shared when the image could not be written.
        if (bmpUri == null) {
            // The snackbar is anchored to the coordinator layout so it sits above the bottom of
            // the screen.
            SnackbarStyler.styleSnackbar(this, Snackbar.make(findViewById(IntegerIds.main_content), "Error: No se ha podido compartir la imagen.", Snackbar.LENGTH_LONG)).show();
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

        // Grant read access to the receiving app
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png");
        startActivity(shareIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is fixed before super.onCreate, so the first layout already uses
        // portrait.
        boolean rotationEnabled = AppUtils.getBooleanPref(this, "pref_rotation_enabled", false);
        if (!rotationEnabled) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.graph_activity_layout);

        CoordinatorLayout mainLayout = (CoordinatorLayout) findViewById(IntegerIds.main_content);

        AppUtils.logScreen(this, "PortfolioChartActivity");

        // Missing extras throw, for example a null bundle from getExtras, and the catch then falls
        // back to portfolio 1.
        try {
            portfolioId = getIntent().getExtras().getInt("portfolio_id");
            portfolioName = getIntent().getExtras().getString("portfolio_name");
        } catch (Exception e) {
            // Current portfolio is 1 if missing
            portfolioId = 1;
            portfolioName = "cartera";
        }

        // Every list the chart and listeners use comes from this one Portfolio object, refreshed
        // once here.
        portfolio = new Portfolio(this, portfolioId);
        portfolio.refresh();

        // Get a PieChart object by ID from XML file
        chart = (PieChart) findViewById(IntegerIds.pie_chart);
        detailsLayout = (LinearLayout) findViewById(IntegerIds.top_details);

        Spinner spinner = (Spinner) findViewById(IntegerIds.spinner_chart);
        nameText = (TextView) findViewById(IntegerIds.txt_name);
        sharesText = (TextView) findViewById(IntegerIds.txt_shares);
        valueText = (TextView) findViewById(IntegerIds.txt_value);
        soldCostText = (TextView) findViewById(IntegerIds.txt_sold_cost);
        gainText = (TextView) findViewById(IntegerIds.txt_gain);
        gainPctText = (TextView) findViewById(IntegerIds.txt_gain_pct);
        soldGainText = (TextView) findViewById(IntegerIds.txt_sold_gain);
        costText = (TextView) findViewById(IntegerIds.txt_cost);
        weightPctText = findViewById(IntegerIds.txt_returns);
        dividendsText = (TextView) findViewById(IntegerIds.txt_dividends);
        dividendYieldText = (TextView) findViewById(IntegerIds.txt_dividend_yield);

        Toolbar toolbar = (Toolbar) findViewById(IntegerIds.toolbar);
        emptyText = (TextView) findViewById(IntegerIds.txt_empty);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Composición");
        }

        // Entry order in chart_types_array must follow the positions handled in onItemSelected.
        ArrayAdapter<CharSequence> chartSpinnerAdapter = ArrayAdapter.createFromResource(this,
                StringIds.chart_types_array, LayoutIds.layoutMain);

        //Specify the layout to use when the list of choices appears
        chartSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        spinner.setAdapter(chartSpinnerAdapter);

        //Determine the screen resolution.
        //Re-size the chart text depending on screen resolution.

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        // Visible if the portfolio contains values
        if (portfolio.getItems().size() > 0) {
            spinner.setVisibility(View.VISIBLE);
            setupChart();
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Reset chart
                    chart.setCenterText("");
                    // Let the spinner define which metric:
                    switch (pos) {
                        // Position 0 and any position above 8 fall to the default and show VALUE.
                        case 1:
                            metric = ChartMetric.COST;
                            break;
                        case 2:
                            metric = ChartMetric.PROFIT_ABS;
                            break;
                        case 3:
                            metric = ChartMetric.LOSS_ABS;
                            break;
                        case 4:
                            metric = ChartMetric.PROFIT_PERCENT;
                            break;
                        case 5:
                            metric = ChartMetric.LOSS_PERCENT;
                            break;
                        case 6:
                            metric = ChartMetric.DIVIDENDS;
                            break;
                        case 7:
                            metric = ChartMetric.DIVIDENDS_YTD;
                            break;
                        case 8:
                            metric = ChartMetric.SHARES;
                            break;
                        default:
                            metric = ChartMetric.VALUE;
                            break;
                    }
                    updateChart(metric);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            chart.setNoDataText("La cartera no contiene ningún valor.");
            spinner.setVisibility(View.INVISIBLE);
            int reddish = ContextCompat.getColor(this, ColorIds.colorFive);
            // PAINT_INFO is the paint used for the no-data text, so this colors the
            // empty-portfolio message.
            chart.getPaint(Chart.PAINT_INFO).setColor(reddish);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.chart_menu, menu);
        // Returning the super result lets the framework show the menu inflated above.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == IntegerIds.action_share) {
            shareChart();
            return true;
        }

        // Ids not handled here are reported as not consumed.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the portfolio name and id
        outState.putString("current_portfolio_name", portfolioName);
        // Kept under keys other than the intent extras; onCreate reads its values from the intent,
        // not from this bundle.
        outState.putLong("current_portfolio_id", portfolioId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes it for good, but a rotation keeps it alive so the chart is
        // rebuilt rather than lost.
        if (!isChangingConfigurations()) {
            finish();
        }
    }
}
