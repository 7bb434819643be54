package com.dranevo.labolsa.activities;

import static android.os.Looper.getMainLooper;
import static com.dranevo.labolsa.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.TestSupport;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;

import app.dao.FavoriteDao;
import app.portfolio.AppUtils;
import feed.IndexItem;
import feed.Stock;

/** Stock, IBEX and index detail, chart ranges, favourites, notes and the big chart against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startMarket();
        // The chart URL template takes three values in order: symbol, range and interval.
        // setDefaultsAsync returns before the defaults are applied, hence the wait that follows.
        App.getInstance().firebaseRemoteConfig.setDefaultsAsync(Map.of("yahoo_max_range", "max", "yahoo_user_agent", "test",
                "yahoo_charts_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/chart/%s?range=%s&interval=%s"));
        // Pumping the looper until the getter returns the new value ensures later reads of these
        // keys see the defaults.
        idleUntil(() -> App.getInstance().firebaseRemoteConfig.getString("yahoo_max_range").equals("max"));
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server without waiting for exchanges still in progress, which frees
        // the port before the next test.
        server.stop(0);
    }

    private static Intent stock() {
        return new Intent().putExtra("SYM", "SAN.MC").putExtra("STOCK_NAME", "Banco Santander").putExtra("STOCK",
                new Stock("SAN.MC", "Banco Santander", "MC", 6.212, 0.086, 1.4, 38765432, 2.4e8, 6.11, 6.23, "14/03/2025", "17:35"));
    }

    // The detail shows this many info rows, with a divider between each two
    private StockInfoActivity detail(Intent intent, int rows) {
        // setClass points the caller's intent at the detail activity and keeps the extras it
        // already carries.
        StockInfoActivity activity = Robolectric.buildActivity(StockInfoActivity.class,
                intent.setClass(context, StockInfoActivity.class)).setup().get();
        LinearLayout content = activity.findViewById(R.id.contentLayout);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        // Rows with a divider between neighbours give 2n − 1 children: for example 9 rows give 9 +
        // 8 = 17, and 5 rows give 9.
        assertEquals(2 * rows - 1, content.getChildCount());
        return activity;
    }

    @Test
    public void stockDetailShowsItsRows() {
        detail(stock(), 9);
    }

    // The chart of the pager's tab loads its series
    private static void chartLoads(StockInfoActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab);
        // Idling lets the pager create the selected tab's fragment before it is looked up by tag.
        shadowOf(getMainLooper()).idle();
        // The tag follows the pattern a FragmentPagerAdapter gives its fragments:
        // "android:switcher:", then the pager id, then the position.
        LineChart chart = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab)
                .getView().findViewById(R.id.chart);
        // More than one entry is required, so a chart holding a single point does not count as
        // loaded.
        idleUntil(() -> chart.getData() != null && chart.getData().getEntryCount() > 1);
    }

    @Test
    public void ibexDetailShowsItsRowsAndChart() {
        // With IS_MARKET and a status JSON of price, change, absolute change, date and hour, the
        // detail shows five rows (nine children), and the first tab's chart must load.
        chartLoads(detail(new Intent().putExtra("SYM", "INDEXBME:IB").putExtra("STOCK_NAME", "IBEX35").putExtra("IS_MARKET", true)
                .putExtra("IBEX_STATUS", "{\"price\":13104.2,\"change\":1.24,\"change_abs\":160.3,\"date\":\"14/03/2025\",\"hour\":\"17:38\"}"), 5), 0);
    }

    @Test
    public void indexDetailShowsItsRowsAndDayCharts() {
        // last quoted before the Madrid session opens
        IndexItem index = new IndexItem();
        index.name = "Nikkei 225";
        index.googleSymbol = "INDEXNIKKEI:NI225";
        index.defaultSymbol = "^N225";
        index.lastUpdate = new Date();
        StockInfoActivity activity = detail(new Intent().putExtra("SYM", index.googleSymbol).putExtra("STOCK_NAME", index.name)
                .putExtra("IS_INDEX", true).putExtra("INDEX", index), 5);
        // For an index, both of the first two tabs must load a series.
        chartLoads(activity, 0);
        chartLoads(activity, 1);
    }

    @Test
    public void everyChartRangeLoadsItsSeries() {
        StockInfoActivity activity = detail(stock(), 9);
        // The seven pager tabs are checked in turn on the same activity.
        for (int i = 0; i < 7; i++) {
            chartLoads(activity, i);
        }
    }

    @Test
    public void likeAddsAndRemovesTheFavourite() {
        StockInfoActivity activity = detail(stock(), 9);
        FavoriteDao favorites = new FavoriteDao(context);
        favorites.open();
        // The like item toggles: the first click stores the symbol as a favourite, and the second
        // click removes it, as seen through a separate DAO.
        shadowOf(activity).clickMenuItem(R.id.menu_item_like);
        assertTrue(favorites.exists("SAN.MC"));
        shadowOf(activity).clickMenuItem(R.id.menu_item_like);
        assertFalse(favorites.exists("SAN.MC"));
    }

    @Test
    public void notesMenuSavesAndReloadsTheNote() {
        StockInfoActivity activity = detail(stock(), 9);
        shadowOf(activity).clickMenuItem(R.id.menu_item_notes);
        // The notes intent is reused for both activities, so the second one must read back the
        // note the first one saved.
        Intent notes = shadowOf(activity).getNextStartedActivity();
        NotesActivity first = Robolectric.buildActivity(NotesActivity.class, notes).setup().get();
        ((EditText) first.findViewById(R.id.noteText)).setText("Comprar bajo 6");
        first.findViewById(R.id.saveNote).performClick();
        NotesActivity again = Robolectric.buildActivity(NotesActivity.class, notes).setup().get();
        assertEquals("Comprar bajo 6", ((EditText) again.findViewById(R.id.noteText)).getText().toString());
    }

    // The candles of six months, with the lines at the highest, the lowest and the current price
    private CandleDataSet bigChart() {
        Intent intent = new Intent(context, BigChartActivity.class).putExtra("SYM", "SAN.MC").putExtra("RANGE", "6m")
                .putExtra("PRICE", 6.212);
        CandleStickChart chart = Robolectric.buildActivity(BigChartActivity.class, intent).setup().get().findViewById(R.id.chart);
        idleUntil(() -> chart.getVisibility() == View.VISIBLE);
        // More than 100 x values rules out a short or empty series.
        assertTrue(chart.getData().getXValCount() > 100);
        assertEquals(3, chart.getAxisLeft().getLimitLines().size());
        return (CandleDataSet) chart.getData().getDataSetByIndex(0);
    }

    @Test
    public void bigChartShowsCandlesOrALine() {
        assertTrue(bigChart().getShowCandleBar());
        // With the chart-type preference set to its line value before the second open, the data
        // set must hide candle bars.
        AppUtils.setStringPref(context, "pref_chart_type", "Líneas");
        assertFalse(bigChart().getShowCandleBar());
    }
}
