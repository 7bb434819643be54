/*
 * Tests the portfolio screens and the FIFO figures against a market server started per test. op
 * and san write operations straight into the current portfolio; type 0 is a buy, 1 a dividend
 * (price per share) and 2 a sale, as the snackbars, CSV and totals show. Screens are then driven
 * through their dialogs: dialog idles the looper and takes the latest one, fill types into its
 * fields, and press clicks a button and lets a snackbar settle. Tests that depend on current
 * prices call loadQuotes first.
 */
package com.dranevo.labolsa;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dranevo.labolsa.TestSupport.idleUntil;
import static com.dranevo.labolsa.TestSupport.snackbarText;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.PortfolioChartActivity;
import com.dranevo.labolsa.activities.PortfolioInfoActivity;
import com.dranevo.labolsa.activities.PortfoliosEditorActivity;
import com.dranevo.labolsa.activities.TransactionsActivity;
import com.dranevo.labolsa.activities.TransactionsFilterActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import alarms.Portfolio;
import alarms.PortfolioEntry;
import app.dao.PortfolioDao;
import app.dao.PortfolioOperationDao;
import app.portfolio.AppUtils;
import app.portfolio2.StockHolding;
import fetch.IbexRepository;

/** Carteras, its editor, operations, filter/CSV, info and chart screens, and the FIFO rules. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before public void startMarket() throws Exception {
        server = TestSupport.startMarket();
        // FileProvider keeps the first test's cache directory for its authority
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
    }
    @After public void stopMarket() { server.stop(0); }

    /**
     * Dates are day/month/year strings such as "15/02/2025", parsed by AppUtils.parseDate. Every
     * row gets market "MC" and the current portfolio.
     */
    private void op(int type, String code, String name, String date, double price, int shares, double fees) throws Exception {
        PortfolioOperationDao dao = new PortfolioOperationDao(ctx);
        dao.open();
        dao.insertWithType(new PortfolioEntry(AppUtils.getCurrentPortfolio(ctx), code, name, AppUtils.parseDate(date), "MC", price, shares, fees), type);
        dao.close();
    }

    private void san(int type, String date, double price, int shares, double fees) throws Exception {
        op(type, "SAN.MC", "Banco Santander", date, price, shares, fees);
    }

    /**
     * Returns every stored operation of the given portfolio.
     */
    private List ops(long portfolio) throws Exception {
        PortfolioOperationDao dao = new PortfolioOperationDao(ctx);
        dao.open();
        return dao.findByPortfolio(portfolio);
    }

    /**
     * Starts the extended quotes fetch and waits for App's flag, so valuations use current prices.
     */
    private void loadQuotes() throws Exception {
        IbexRepository.getInstance().fetchExtendedStocks(ctx);
        idleUntil(() -> App.getInstance().isExtendedLoaded());
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a dialog posted by the preceding click is already shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog fill(AlertDialog d, int[] ids, String... texts) {
        // Texts are matched to ids by index, so there must be at least as many texts as ids.
        for (int i = 0; i < ids.length; i++) ((EditText) d.findViewById(ids[i])).setText(texts[i]);
        return d;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // lets a snackbar already shown slide out and the new one in
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void tapRow(RecyclerView rv, int position) {
        // Uses the row's own view type and createViewHolder/bindViewHolder, so screens with
        // several row types bind the right layout.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void fifoChargesAFinishedLotOnlyItsRemainingFeeAndKeepsDividendsOfHeldShares() throws Exception {
        loadQuotes();
        san(0, "01/02/2024", 5, 50, 2);
        san(0, "02/02/2024", 6, 50, 1);
        san(1, "03/02/2024", 0.5, 100, 1);
        san(2, "04/02/2024", 7, 30, 0);
        san(2, "05/02/2024", 7, 30, 0);
        app.portfolio2.Portfolio p = new app.portfolio2.Portfolio(ctx, AppUtils.getCurrentPortfolio(ctx));
        p.refresh();
        // Sales take shares oldest lot first, with buy fees shared by share. The first sale of 30
        // costs 150 + 30/50 × 2 = 151.2. The second takes the lot's last 20 at 100 plus only the
        // fee left, 0.8, then 10 of the second lot at 60 + 0.2. This gives 312.2 in all, and 420 −
        // 312.2 = 107.8 gain.
        assertEquals(312.2, p.soldCost, 1e-9);
        assertEquals(107.8, p.realizedGain, 1e-9);
        StockHolding h = p.getItem("SAN.MC");
        assertEquals(40, h.quantity);
        // The 40 shares left are from the second lot: 240 + 40/50 × 1 = 240.8.
        assertEquals(240.8, h.cost, 1e-9);
        // The dividend is 0.5 × 100 − 1 fee = 49. The share still held is 49 × 40/100 = 19.6.
        assertEquals(49, h.totalDividends, 1e-9);
        assertEquals(19.6, h.dividends, 1e-6);
    }

    @Test
    public void carterasShowsThePortfolioSwitchesAndAddsABuy() throws Exception {
        san(0, "10/01/2025", 5, 100, 2);
        san(1, "11/01/2025", 0.1, 100, 0);
        org.robolectric.android.controller.ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = started.get();
        a.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) a.findViewById(R.id.navigationView)).getMenu().findItem(R.id.nav_portfolio));
        // 621.20€ is 100 shares valued at the server's price. Also waits for the Ibex so the rest
        // of the summary has been filled.
        idleUntil(() -> a.findViewById(R.id.totalValue) != null && text(a, R.id.totalValue).equals("621.20€") && App.getInstance().isIbexLoaded());
        assertEquals("502.00€", text(a, R.id.invested));
        // These figures match 621.20 − 502 + 10 dividend = 129.20, which is 25.74% of 502; the 10€
        // shown is 100 × 0.1 of dividend, 1.99% of 502.
        assertEquals("129€ (25.74%)", text(a, R.id.dayChange));
        assertEquals("10€ (1.99%)", text(a, R.id.totalChange));
        RecyclerView holdings = a.findViewById(R.id.holdingsList);
        assertEquals(1, holdings.getAdapter().getItemCount());

        PortfolioDao portfolios = new PortfolioDao(ctx);
        portfolios.open();
        long other = portfolios.insert(new Portfolio("Bolsa", ""));
        a.findViewById(R.id.portfolioPicker).performClick();
        AlertDialog picker = dialog();
        // Position 1 is the second portfolio listed, the newly inserted "Bolsa".
        picker.getListView().setItemChecked(1, true);
        press(picker, BUTTON_POSITIVE);
        assertEquals("Bolsa", text(a, R.id.portfolioName));
        assertEquals(other, AppUtils.getCurrentPortfolio(ctx));
        assertEquals(0, holdings.getAdapter().getItemCount());

        int[] fields = {R.id.priceInput, R.id.amountInput};
        a.findViewById(R.id.addButton).performClick();
        // "6,x" is rejected as not numeric, an empty dialog asks for every field, and "45,5 €" is
        // accepted, so a decimal comma and a euro sign are parsed.
        press(fill(dialog(), fields, "6,x", "10"), BUTTON_POSITIVE);
        assertEquals("Introduce un valor numérico válido.", snackbarText(a));
        a.findViewById(R.id.addButton).performClick();
        press(dialog(), BUTTON_POSITIVE);
        assertEquals("Rellena todos los campos.", snackbarText(a));
        a.findViewById(R.id.addButton).performClick();
        press(fill(dialog(), fields, "45,5 €", "10"), BUTTON_POSITIVE);
        assertEquals("Compra añadida correctamente.", snackbarText(a));
        assertEquals(1, ops(other).size());
        assertEquals(1, holdings.getAdapter().getItemCount());

        // the shown portfolio deleted (as the editor does), Carteras falls back to the first one
        PortfolioOperationDao operations = new PortfolioOperationDao(ctx);
        operations.open();
        operations.deleteByPortfolio(other);
        portfolios.delete(other);
        // Stopping and resuming the activity makes Carteras reload and notice that the shown
        // portfolio no longer exists.
        started.pause().stop().restart().start().resume();
        idleUntil(() -> text(a, R.id.totalValue).equals("621.20€"));
        assertEquals(((Portfolio) portfolios.findAll().get(0)).getName(), text(a, R.id.portfolioName));
        // It falls back to the first portfolio, the default one, whose id is 1.
        assertEquals(1, AppUtils.getCurrentPortfolio(ctx));
    }

    @Test
    public void editorCreatesRenamesAndDeletesPortfolios() throws Exception {
        san(0, "10/01/2025", 5, 10, 0);
        PortfoliosEditorActivity a = Robolectric.buildActivity(PortfoliosEditorActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list_view);
        tapRow(list, 0);
        // The neutral button deletes, but the only portfolio may not be removed.
        press(dialog(), BUTTON_NEUTRAL);
        assertEquals("No se puede eliminar la última cartera.", snackbarText(a));

        a.findViewById(R.id.fabAddPortfolio).performClick();
        press(fill(dialog(), new int[]{R.id.etPortfolioItemName}, "Bolsa"), BUTTON_POSITIVE);
        tapRow(list, 1);
        press(fill(dialog(), new int[]{R.id.etPortfolioItemName}, "Largo plazo"), BUTTON_POSITIVE);
        tapRow(list, 0);
        // Deleting asks for confirmation, so the positive button of the second dialog removes the
        // default portfolio.
        press(dialog(), BUTTON_NEUTRAL);
        press(dialog(), BUTTON_POSITIVE);
        assertEquals("Cartera eliminada correctamente.", snackbarText(a));

        PortfolioDao dao = new PortfolioDao(ctx);
        dao.open();
        ArrayList left = dao.findAll();
        assertEquals(1, left.size());
        assertEquals("Largo plazo", ((Portfolio) left.get(0)).getName());
        // Deleting the portfolio removed its buy as well.
        assertEquals(0, ops(1).size());
    }

    @Test
    public void operationsScreenAddsBuySaleAndDividendEditsAndDeletes() throws Exception {
        loadQuotes();
        TransactionsActivity a = Robolectric.buildActivity(TransactionsActivity.class, new Intent(ctx, TransactionsActivity.class)
                .putExtra("symbol", "SAN.MC").putExtra("name", "Banco Santander")).setup().get();
        int[] fields = {R.id.precio_dialog, R.id.editTextShares, R.id.editTextFees};
        shadowOf(a).clickMenuItem(R.id.action_buy);
        press(fill(dialog(), fields, "5", "100", "1"), BUTTON_POSITIVE);
        shadowOf(a).clickMenuItem(R.id.action_sell);
        press(fill(dialog(), fields, "6", "150", ""), BUTTON_POSITIVE);
        // Selling 150 of 100 held shares is refused and nothing is stored.
        assertEquals("Error: No hay suficientes acciones.", snackbarText(a));
        shadowOf(a).clickMenuItem(R.id.action_sell);
        press(fill(dialog(), fields, "6", "40", ""), BUTTON_POSITIVE);
        shadowOf(a).clickMenuItem(R.id.action_dividend);
        AlertDialog dividend = dialog();
        // The dividend dialog starts with the shares still held: 100 bought − 40 sold = 60.
        assertEquals("60", ((EditText) dividend.findViewById(R.id.editTextShares)).getText().toString());
        press(fill(dividend, new int[]{R.id.precio_dialog}, "0,2"), BUTTON_POSITIVE);
        long pf = AppUtils.getCurrentPortfolio(ctx);
        assertEquals(3, ops(pf).size());

        RecyclerView list = a.findViewById(R.id.rv_transactions);
        tapRow(list, 2);
        press(fill(dialog(), new int[]{R.id.precio_dialog}, "4,5"), BUTTON_POSITIVE);
        assertEquals("Operación modificada correctamente.", snackbarText(a));
        tapRow(list, 0);
        press(dialog(), BUTTON_NEUTRAL);
        List left = ops(pf);
        assertEquals(2, left.size());
        // Editing row 2 and deleting row 0 leaves two operations, and the first stored one now has
        // price 4.5.
        assertEquals(4.5, ((feed.Transaction) left.get(0)).getPrice(), 0);
    }

    @Test
    public void filterScreenFiltersAndSharesTheCsv() throws Exception {
        san(0, "10/01/2025", 5, 100, 2);
        op(0, "ACS.MC", "ACS", "12/01/2025", 40, 10, 1);
        san(2, "15/02/2025", 6, 50, 1);
        san(1, "20/02/2025", 0.2, 50, 0);
        TransactionsFilterActivity a = Robolectric.buildActivity(TransactionsFilterActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        int[] dates = {R.id.start_date_filter, R.id.end_date_filter};
        shadowOf(a).clickMenuItem(R.id.action_filter);
        AlertDialog d = fill(dialog(), dates, "01/01/2025", "31/01/2025");
        ((Spinner) d.findViewById(R.id.spn_symbol)).setSelection(1);
        ((Spinner) d.findViewById(R.id.spn_type)).setSelection(1);
        press(d, BUTTON_POSITIVE);
        // January holds only the two buys, and symbol choice 1 with type choice 1 leaves a single
        // row.
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(a).clickMenuItem(R.id.action_filter);
        d = fill(dialog(), dates, "01/02/2025", "28/02/2025");
        ((Spinner) d.findViewById(R.id.spn_type)).setSelection(0);
        press(d, BUTTON_POSITIVE);
        // February holds the sale and the dividend. Both are shown, so type choice 0 lets every
        // type through.
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(a).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranevo.labolsa.provider", uri.getAuthority());
        File csv = new File(ctx.getCacheDir(), uri.getLastPathSegment());
        List<String> lines = Files.readAllLines(csv.toPath(), java.nio.charset.StandardCharsets.UTF_8);
        // The file has a header and the two filtered rows. The header starts with the UTF-8 byte
        // order mark.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("\uFEFF\"Valor\","));
        // The last field is the sale's gain: 50 × 6 − 1 fee − (50 × 5 + half of the 2€ buy fee) =
        // 48.
        assertTrue(lines.get(2).startsWith("\"Banco Santander\",\"SAN\",\"Venta\",\"15/02/2025\",\"50\",\"6.0\",\"1.0\",\"48.0\""));
    }

    @Test
    public void infoAndChartScreensShowTheOperations() throws Exception {
        loadQuotes();
        san(0, "10/01/2025", 5, 100, 2);
        op(0, "ACS.MC", "ACS", "12/01/2025", 40, 10, 1);
        san(2, "15/02/2025", 6, 50, 1);
        san(1, "20/02/2025", 0.2, 50, 0);
        // The portfolio id is passed as an int, not a long.
        Intent intent = new Intent().putExtra("portfolio_id", (int) AppUtils.getCurrentPortfolio(ctx)).putExtra("portfolio_name", "Mi Cartera");
        PortfolioInfoActivity info = Robolectric.buildActivity(PortfolioInfoActivity.class, intent.setClass(ctx, PortfolioInfoActivity.class)).setup().get();
        int[] sections = {R.id.portfolio_summary, R.id.portfolio_dividends, R.id.portfolio_positions, R.id.portfolio_operations};
        int[] rows = {7, 5, 7, 6};
        for (int i = 0; i < 4; i++) assertEquals(rows[i], ((LinearLayout) info.findViewById(sections[i])).getChildCount());
        View operations = info.findViewById(R.id.portfolio_operations);
        assertEquals("2", text(((ViewGroup) operations).getChildAt(1), app.resources.StringIds.stringUpperR2));
        // Summary row 4 shows the 48€ gain over its 251€ cost, which is 19.12%.
        assertEquals("48.00€ (19.12%)", text(((ViewGroup) info.findViewById(R.id.portfolio_summary)).getChildAt(4), app.resources.StringIds.stringUpperR2));

        PortfolioChartActivity chart = Robolectric.buildActivity(PortfolioChartActivity.class, intent.setClass(ctx, PortfolioChartActivity.class)).setup().get();
        Spinner metric = chart.findViewById(R.id.spinner_chart);
        // Metric choice 6 gives one slice, Banco Santander, whose dividends are 50 × 0.2 = 10.00€.
        // Choice 0 covers both holdings.
        metric.getOnItemSelectedListener().onItemSelected(metric, null, 6, 6);
        com.github.mikephil.charting.charts.PieChart pie = chart.findViewById(R.id.pie_chart);
        assertEquals(1, pie.getData().getEntryCount());
        assertEquals("Banco Santander", text(chart, R.id.txt_name));
        assertEquals("10.00€", text(chart, R.id.txt_dividends));
        metric.getOnItemSelectedListener().onItemSelected(metric, null, 0, 0);
        assertEquals(2, pie.getData().getEntryCount());

        // Lets the chart finish drawing before sharing, so the saved PNG is not empty.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(chart).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(chart).getNextStartedActivity();
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image is written under "images" in the cache directory and must have content.
        assertTrue(new File(ctx.getCacheDir(), "images/" + uri.getLastPathSegment()).length() > 0);
    }
}
