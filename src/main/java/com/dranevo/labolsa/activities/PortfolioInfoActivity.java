/*
 * Reads a portfolio id and name from the launching intent, loads that portfolio and turns the
 * parts of its report into label/value rows. Earnings and realized sell results feed the summary
 * list, returns feed dividends, the report summary feeds positions, and the stats feed operation
 * counts. Each list goes through its own RowRenderer into the LinearLayout container of the same
 * section. The rows are built once, in onCreate, and the back arrow closes the screen.
 */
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
     * Shows the statistics of one portfolio in four sections built from the portfolio's report.
     * It falls back to an empty message when the portfolio has no operations.
     */
    PortfolioReport report;
    /**
     * Built in onCreate from the id passed in the intent, or from the default id when none can be
     * read.
     */
    Portfolio portfolio;

    /**
     * Hidden together with its four section containers when the portfolio has no operations.
     */
    ScrollView contentScroll;
    TextView emptyMessage;

    LinearLayout summaryContainer;
    LinearLayout dividendsContainer;
    LinearLayout positionsContainer;
    LinearLayout operationsContainer;

    /**
     * Used for every money and percentage value; countFormat is used only for whole counts such as
     * the number of positions or operations.
     */
    private final DecimalFormat priceFormat = new DecimalFormat(App.formatFixed2Decimals);
    private final DecimalFormat countFormat = new DecimalFormat(App.formatInteger);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate unless the user enabled rotation; with
        // the preference unset the default false keeps the screen in portrait.
        if (!AppUtils.getBooleanPref(this, "pref_rotation_enabled", false)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_info);

        // Defaults kept when the intent has no extras bundle, since getExtras() then returns null
        // and the call below throws into the catch.
        int portfolioId = 1;
        String portfolioName = "cartera";

        // If the bundle exists but lacks a key, Bundle.getInt gives 0 and getString gives null,
        // and those values replace the defaults.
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

        // The toolbar must be installed as the action bar before getSupportActionBar() is called,
        // or that call returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(portfolioName);

        // The operations list and the report are read only after refresh() has run here.
        portfolio = new Portfolio(this, portfolioId);
        portfolio.refresh();

        // With no operations, report stays null and no rows are built. The scroll view is
        // hidden and the empty message is shown instead.
        if(portfolio.getOperations().size() > 0) {

            // Read only in this branch, so every row below is built from one report instance.
            report = portfolio.getReport();

            ArrayList<Row> investmentRows = new ArrayList<>();
            ArrayList<Row> dividendsRows = new ArrayList<>();
            ArrayList<Row> positionsRows = new ArrayList<>();
            ArrayList<Row> operationsRows = new ArrayList<>();

            // Each money value is formatted with priceFormat and followed by the euro sign.
            investmentRows.add(new Row("Valor", priceFormat.format(report.getEarnings().currentValue) + "\u20ac" ));
            investmentRows.add(new Row("Coste", priceFormat.format(report.getEarnings().totalCost) + "\u20ac" ));
            // The color is picked from the sign of the amount: a capitalGain of -12.5 gives red,
            // while 0 or any positive value gives green.
            investmentRows.add(new Row("Rentabilidad", priceFormat.format(report.getEarnings().capitalGain) + "\u20ac" + " (" + priceFormat.format(report.getEarnings().capitalGainPct) + "%" + ")", (report.getEarnings().capitalGain < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Rent. con dividendos", priceFormat.format(report.getEarnings().gainWithDividends) + "\u20ac" + " (" + priceFormat.format(report.getEarnings().gainWithDividendsPct) + "%" + ")", (report.getEarnings().gainWithDividends < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Resultado ventas", priceFormat.format(report.getStats().realizedGain) + "\u20ac" + " (" + priceFormat.format(report.getStats().realizedGainPct) + "%" + ")", (report.getStats().realizedGain < 0) ? R.color.red : R.color.green));
            investmentRows.add(new Row("Resultado total", priceFormat.format(report.getEarnings().totalReturn) + "\u20ac" + " (" + priceFormat.format(report.getEarnings().totalReturnPct) + "%" + ")", (report.getEarnings().totalReturn < 0) ? R.color.red : R.color.green));
            // No color argument is given, so the fee row keeps whatever color Row uses by default.
            investmentRows.add(new Row("Comisiones", priceFormat.format(report.getEarnings().transactionFees) + "\u20ac" + " (" + priceFormat.format(report.getEarnings().transactionFeesPct) + "%" + ")"));

            dividendsRows.add(new Row("Dividendos cartera", priceFormat.format(report.getReturns().currentDividends) + "\u20ac" ));
            dividendsRows.add(new Row("Dividendos totales", priceFormat.format(report.getReturns().totalDividends) + "\u20ac" ));
            // Shown with a percent sign instead of the euro sign.
            dividendsRows.add(new Row("RPD anual", priceFormat.format(report.getReturns().lastYearDividendsPct) + "%" ));
            dividendsRows.add(new Row("Dividendos / mes", priceFormat.format(report.getReturns().avgMonthlyDividends) + "\u20ac" ));
            dividendsRows.add(new Row("Dividendos / a\u00f1o", priceFormat.format(report.getReturns().lastYearDividends) + "\u20ac" ));

            // The item count uses countFormat, so it carries no decimals.
            positionsRows.add(new Row("Valores en cartera", countFormat.format(report.getSummary().itemCount)));
            // The position's name comes first, with its formatted value and euro sign in
            // parentheses, e.g. a name ABC and a value of 1500 give ABC followed by the formatted
            // 1500 and € in brackets.
            positionsRows.add(new Row("Mayor posici\u00f3n", report.getSummary().topValueName + " (" + priceFormat.format(report.getSummary().topValue) + "\u20ac" + ")" ));
            positionsRows.add(new Row("Menor posici\u00f3n", report.getSummary().bottomValueName + " (" + priceFormat.format(report.getSummary().bottomValue) + "\u20ac" + ")" ));
            // The change rows show an amount in euros, while the two Pct rows below show the same
            // kind of ranking as a percentage; each is colored by its own sign.
            positionsRows.add(new Row("Mejor rendimiento", report.getSummary().topChangeName + " (" + priceFormat.format(report.getSummary().topChange) + "\u20ac" + ")" , (report.getSummary().topChange < 0) ? R.color.red : R.color.green));
            positionsRows.add(new Row("Peor rendimiento", report.getSummary().bottomChangeName + " (" + priceFormat.format(report.getSummary().bottomChange) + "\u20ac" + ")" , (report.getSummary().bottomChange < 0) ? R.color.red : R.color.green));
            positionsRows.add(new Row("Mejor rentabilidad", report.getSummary().topChangePctName + " (" + priceFormat.format(report.getSummary().topChangePct) + "%" + ")" , (report.getSummary().topChangePct < 0) ? R.color.red : R.color.green));
            positionsRows.add(new Row("Peor rentabilidad", report.getSummary().bottomChangePctName + " (" + priceFormat.format(report.getSummary().bottomChangePct) + "%"+ ")" , (report.getSummary().bottomChangePct < 0) ? R.color.red : R.color.green));

            // Counts from the report stats, one row per count, all formatted as integers.
            operationsRows.add(new Row("Total", countFormat.format(report.getStats().operationCount)));
            operationsRows.add(new Row("Num. compras", countFormat.format(report.getStats().buyCount)));
            operationsRows.add(new Row("Num. ventas", countFormat.format(report.getStats().sellCount)));
            operationsRows.add(new Row("Num. dividendos", countFormat.format(report.getStats().dividendCount)));
            operationsRows.add(new Row("Ventas con beneficios", countFormat.format(report.getStats().gainSellCount)));
            operationsRows.add(new Row("Ventas con perdidas", countFormat.format(report.getStats().lossSellCount)));

            // Each renderer receives one row list and adds its rows to the matching container, in
            // the order the rows were added above.
            new RowRenderer(this, investmentRows, false).renderRows(summaryContainer);
            new RowRenderer(this, dividendsRows, false).renderRows(dividendsContainer);
            new RowRenderer(this, positionsRows, false).renderRows(positionsContainer);
            new RowRenderer(this, operationsRows, false).renderRows(operationsContainer);

        } else {
            contentScroll.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the toolbar closes this screen; any other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
