package com.dranevo.labolsa.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.portfolio2.Portfolio;
import app.portfolio2.PortfolioReport;
import app.portfolio.AppUtils;
import app.portfolio.Row;
import app.portfolio.RowRenderer;

/**
 * PortfolioInfoActivity Class.
 *
 *
 */
public class PortfolioInfoActivity extends AppCompatActivity {

    /**
     * Shows the statistics of one portfolio in four sections built from the calculator's report.
     * It falls back to an empty message when the portfolio has no operations.
     */
    PortfolioReport portfolioStats;
    Portfolio portfolioCalculator;

    ScrollView contentScroll;
    TextView emptyMessage;

    LinearLayout summaryContainer;
    LinearLayout dividendsContainer;
    LinearLayout positionsContainer;
    LinearLayout operationsContainer;

    /**
     * Both formats are built once per activity and shared by every row below. They are used only
     * from onCreate on the main thread.
     */
    private final DecimalFormat priceFormat = new DecimalFormat(App.formatFixed2Decimals);
    private final DecimalFormat countFormat = new DecimalFormat(App.formatInteger);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation lock is requested before the layout is inflated. Because the preference
        // defaults to false, the screen stays in portrait unless the user has enabled rotation.
        boolean isRotationEnabled = AppUtils.getBooleanPref(this, "pref_rotation_enabled", false);
        if (!isRotationEnabled) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_info);

        // These defaults apply only when the intent has no extras bundle: getExtras() returns
        // null, the call throws, and the catch keeps them. If the bundle exists but lacks a key,
        // getInt gives 0 and getString gives null, replacing the defaults.
        int portfolioId = 1;
        String portfolioName = "cartera";

        try {
            portfolioId = getIntent().getExtras().getInt("portfolio_id");
            portfolioName = getIntent().getExtras().getString("portfolio_name");
        } catch (Exception e) {
            // keep the default id and name
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.app_bar);

        emptyMessage = (TextView) findViewById(R.id.emptyList);
        contentScroll = (ScrollView)findViewById(R.id.contentScroll);

        summaryContainer = (LinearLayout) findViewById(R.id.portfolio_summary);
        dividendsContainer = (LinearLayout) findViewById(R.id.portfolio_dividends);
        positionsContainer = (LinearLayout) findViewById(R.id.portfolio_positions);
        operationsContainer = (LinearLayout) findViewById(R.id.portfolio_operations);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(portfolioName);

        // The operations list and the report are read only after refresh() has run here.
        portfolioCalculator = new Portfolio(this, portfolioId);
        portfolioCalculator.refresh();

        // With no operations, portfolioStats stays null and no rows are built. The scroll view is
        // hidden and the empty message is shown instead.
        if(portfolioCalculator.getOperations().size() > 0) {

            portfolioStats = portfolioCalculator.getReport();

            ArrayList<Row> investmentRows = new ArrayList<>();
            ArrayList<Row> dividendsRows = new ArrayList<>();
            ArrayList<Row> positionsRows = new ArrayList<>();
            ArrayList<Row> operationsRows = new ArrayList<>();

            // Amounts get a euro sign. Percent fields get a literal "%" with no scaling, so the
            // report must already hold them in percent units.
            investmentRows.add(new Row("Valor", priceFormat.format(portfolioStats.getEarnings().currentValue) + "\u20ac" ));
            investmentRows.add(new Row("Coste", priceFormat.format(portfolioStats.getEarnings().totalCost) + "\u20ac" ));
            // The colour follows the sign of the amount, not the percent: below zero is red, zero
            // or above is green. Rows built without a colour argument, such as Valor, Coste and
            // Comisiones, get no sign colouring.
            investmentRows.add(new Row("Rentabilidad", priceFormat.format(portfolioStats.getEarnings().capitalGain) + "\u20ac" + " (" + priceFormat.format(portfolioStats.getEarnings().capitalGainPct) + "%" + ")", (portfolioStats.getEarnings().capitalGain < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Rent. con dividendos", priceFormat.format(portfolioStats.getEarnings().gainWithDividends) + "\u20ac" + " (" + priceFormat.format(portfolioStats.getEarnings().gainWithDividendsPct) + "%" + ")", (portfolioStats.getEarnings().gainWithDividends < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Resultado ventas", priceFormat.format(portfolioStats.getStats().realizedGain) + "\u20ac" + " (" + priceFormat.format(portfolioStats.getStats().realizedGainPct) + "%" + ")", (portfolioStats.getStats().realizedGain < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Resultado total", priceFormat.format(portfolioStats.getEarnings().totalReturn) + "\u20ac" + " (" + priceFormat.format(portfolioStats.getEarnings().totalReturnPct) + "%" + ")", (portfolioStats.getEarnings().totalReturn < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Comisiones", priceFormat.format(portfolioStats.getEarnings().transactionFees) + "\u20ac" + " (" + priceFormat.format(portfolioStats.getEarnings().transactionFeesPct) + "%" + ")"));

            dividendsRows.add(new Row("Dividendos cartera", priceFormat.format(portfolioStats.getReturns().currentDividends) + "\u20ac" ));
            dividendsRows.add(new Row("Dividendos totales", priceFormat.format(portfolioStats.getReturns().totalDividends) + "\u20ac" ));
            dividendsRows.add(new Row("RPD anual", priceFormat.format(portfolioStats.getReturns().lastYearDividendsPct) + "%" ));
            dividendsRows.add(new Row("Dividendos / mes", priceFormat.format(portfolioStats.getReturns().avgMonthlyDividends) + "\u20ac" ));
            dividendsRows.add(new Row("Dividendos / a\u00f1o", priceFormat.format(portfolioStats.getReturns().lastYearDividends) + "\u20ac" ));

            // Counts use the integer format rather than the price format.
            positionsRows.add(new Row("Valores en cartera", countFormat.format(portfolioStats.getSummary().itemCount)));
            positionsRows.add(new Row("Mayor posici\u00f3n", portfolioStats.getSummary().topValueName + " (" + priceFormat.format(portfolioStats.getSummary().topValue) + "\u20ac" + ")" ));
            positionsRows.add(new Row("Menor posici\u00f3n", portfolioStats.getSummary().bottomValueName + " (" + priceFormat.format(portfolioStats.getSummary().bottomValue) + "\u20ac" + ")" ));
            positionsRows.add(new Row("Mejor rendimiento", portfolioStats.getSummary().topChangeName + " (" + priceFormat.format(portfolioStats.getSummary().topChange) + "\u20ac" + ")" , (portfolioStats.getSummary().topChange < 0) ? R.color.red : R.color.green));
            positionsRows.add(new Row("Peor rendimiento", portfolioStats.getSummary().bottomChangeName + " (" + priceFormat.format(portfolioStats.getSummary().bottomChange) + "\u20ac" + ")" , (portfolioStats.getSummary().bottomChange < 0) ? R.color.red : R.color.green));
            // These two rows are coloured by the sign of the percent, because no amount is shown.
            positionsRows.add(new Row("Mejor rentabilidad", portfolioStats.getSummary().topChangePctName + " (" + priceFormat.format(portfolioStats.getSummary().topChangePct) + "%" + ")" , (portfolioStats.getSummary().topChangePct < 0) ? R.color.red : R.color.green));
            positionsRows.add(new Row("Peor rentabilidad", portfolioStats.getSummary().bottomChangePctName + " (" + priceFormat.format(portfolioStats.getSummary().bottomChangePct) + "%"+ ")" , (portfolioStats.getSummary().bottomChangePct < 0) ? R.color.red : R.color.green));

            operationsRows.add(new Row("Total", countFormat.format(portfolioStats.getStats().operationCount)));
            operationsRows.add(new Row("Num. compras", countFormat.format(portfolioStats.getStats().buyCount)));
            operationsRows.add(new Row("Num. ventas", countFormat.format(portfolioStats.getStats().sellCount)));
            operationsRows.add(new Row("Num. dividendos", countFormat.format(portfolioStats.getStats().dividendCount)));
            operationsRows.add(new Row("Ventas con beneficios", countFormat.format(portfolioStats.getStats().gainSellCount)));
            operationsRows.add(new Row("Ventas con perdidas", countFormat.format(portfolioStats.getStats().lossSellCount)));

            // Each list goes into its own container, and the order of the add calls above is the
            // display order.
            new RowRenderer(this, investmentRows, false).renderRows(summaryContainer);
            new RowRenderer(this, dividendsRows, false).renderRows(dividendsContainer);
            new RowRenderer(this, positionsRows, false).renderRows(positionsContainer);
            new RowRenderer(this, operationsRows, false).renderRows(operationsContainer);

        } else {
            // Swapping visibility keeps both views in the layout, so only one of them is ever
            // shown.
            contentScroll.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
