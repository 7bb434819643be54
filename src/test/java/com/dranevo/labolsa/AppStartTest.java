/*
 * Tests the app's start and its Home screen against a market server started for each test through
 * TestSupport.startMarket and stopped afterwards. The first test checks that start-up enqueues the
 * alarm sync work once and loads remote config, then compares Home's rows with App's cached lists
 * and checks refresh and the Ibex card. The second opens each drawer item and checks which
 * fragment fills the container. The third starts with the server down, checks the error view, then
 * recovers through the snackbar's retry.
 */
package com.dranevo.labolsa;

import static com.dranevo.labolsa.TestSupport.idleUntil;
import static com.dranevo.labolsa.TestSupport.snackbarAction;
import static com.dranevo.labolsa.TestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import app.news.AlarmsFragment;
import app.news.FavoritesFragment;
import app.news.HomeFragment;
import app.news.IndexesFragment;
import app.news.NewsFragment;
import app.news.PortfolioFragment;
import app.news.StocksFragment;

import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.SettingsActivity;
import com.dranevo.labolsa.activities.StockInfoActivity;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import feed.Stock;

import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.MarketServer;

/** The app's start and its Home screen against the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startMarket();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String rowName(MainActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.rowName)).getText().toString();
    }

    @Test
    public void startsOnHomeWithIbexAndRankings() throws Exception {
        App app = App.getInstance();
        // Exactly one work entry must exist under the unique name "job_alarm_sync".
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("job_alarm_sync").get().size());
        // Waits until remote config reports "max" for "yahoo_max_range".
        idleUntil(() -> "max".equals(app.firebaseRemoteConfig.getString("yahoo_max_range")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = activity.findViewById(R.id.scrollView);
        // The content is shown only once the market data has loaded.
        idleUntil(() -> content.getVisibility() == View.VISIBLE);

        // Formats the price with the app's own pattern, so the check follows that pattern rather
        // than a fixed string.
        DecimalFormat format = new DecimalFormat(App.formatMax3Decimals);
        assertEquals(format.format(app.getIbex().get("price").asDouble()),
                ((TextView) activity.findViewById(R.id.textViewIbexLast)).getText().toString());
        // In the row ids, b holds risers, c fallers and d volume, and the digit is a 1-based
        // position: chart_c3 is fallers index 2.
        assertEquals(((Stock) app.getRisers().get(0)).getName(), rowName(activity, R.id.chart_b1));
        assertEquals(((Stock) app.getFallers().get(2)).getName(), rowName(activity, R.id.chart_c3));
        assertEquals(((Stock) app.getVolumes().get(1)).getName(), rowName(activity, R.id.chart_d2));
        // Risers must be ordered by change, largest first, at least for the first two.
        assertTrue(((Stock) app.getRisers().get(0)).getChangePercent() >= ((Stock) app.getRisers().get(1)).getChangePercent());

        shadowOf(activity).clickMenuItem(R.id.action_refresh_0);
        idleUntil(() -> "Datos actualizados correctamente.".equals(snackbarText(activity)));
        activity.findViewById(R.id.ibexCard).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The card opens StockInfoActivity in market mode with the Ibex status passed as its
        // string form.
        assertTrue(detail.getBooleanExtra("IS_MARKET", false));
        assertEquals(app.getIbex().toString(), detail.getStringExtra("IBEX_STATUS"));
    }

    @Test
    public void drawerOpensEachSection() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        // Items and sections pair up by index. Home comes last, so the loop ends where the
        // activity started.
        int[] items = {R.id.nav_stocks, R.id.nav_favorites, R.id.nav_alarms, R.id.nav_portfolio, R.id.nav_news,
                R.id.nav_indexes, R.id.nav_home};
        Class<?>[] sections = {StocksFragment.class, FavoritesFragment.class, AlarmsFragment.class,
                PortfolioFragment.class, NewsFragment.class, IndexesFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // Idles the main looper so the fragment transaction has committed before the container
            // is read.
            shadowOf(getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(sections[i], shown.getClass());
        }
        // Settings starts an activity instead of replacing the fragment.
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownShowsErrorAndRetry() throws Exception {
        // The port is kept so the server can come back on the same address.
        int port = server.getAddress().getPort();
        server.stop(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> "Error de conexión.".equals(snackbarText(activity)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorConnection).getVisibility());
        // The error view replaces the content while the data is missing.
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());

        server = MarketServer.start(port);
        // The retry action must reload and bring the content back, hiding the error view.
        snackbarAction(activity).performClick();
        idleUntil(() -> activity.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.errorConnection).getVisibility());
    }
}
