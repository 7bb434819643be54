/*
 * Tests the Valores and Favoritos sections of MainActivity. Each test starts its own market server
 * through TestSupport.startMarket and a new MainActivity, and stops the server afterwards. open
 * selects a drawer item and waits for the list to reach an exact row count. shown reads the
 * adapter's private stocks list by reflection so that order and size can be checked without laying
 * out rows. The tests cover switching market, the six sort choices, the Home "Ver más" buttons,
 * search, refresh with error and retry, opening a stock, and favourites.
 */
package app.news;

import static org.junit.Assert.*;
import static com.dranevo.labolsa.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranevo.labolsa.R;
import com.dranevo.labolsa.TestSupport;
import com.dranevo.labolsa.activities.MainActivity;
import com.dranevo.labolsa.activities.StockInfoActivity;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import alarms.Favorite;
import app.adapters.StocksAdapter;
import app.dao.FavoriteDao;
import app.portfolio.AppUtils;
import feed.Stock;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.MarketServer;

/** Valores and Favoritos through MainActivity, against the market stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StocksFragmentTest {

    /**
     * Reassigned when a test restarts the server, so stop always shuts the one that is running.
     */
    HttpServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        server = TestSupport.startMarket();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    MenuItem nav(int item) {
        return ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().findItem(item);
    }

    RecyclerView open(int item, int rows, int listId) {
        activity.onNavigationItemSelected(nav(item));
        return list(listId, rows);
    }

    /**
     * Polls until the view with listId exists and its adapter holds exactly rows items. Home's
     * buttons reuse this method after switching section themselves.
     */
    RecyclerView list(int listId, int rows) {
        idleUntil(() -> activity.findViewById(listId) != null
                && ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount() == rows);
        return activity.findViewById(listId);
    }

    RecyclerView open(int rows) {
        return open(R.id.nav_stocks, rows, R.id.rvStocks);
    }

    @SuppressWarnings("unchecked")
    static List<Stock> shown(RecyclerView list) {
        try {
            Field f = StocksAdapter.class.getDeclaredField("stocks");
            f.setAccessible(true);
            return (List<Stock>) f.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Order of sort choice i (0-5), as the sort dialogs list them. */
    static void assertSorted(RecyclerView list, int i) {
        // Choices come in pairs. 0–1 sort by name, 2–3 by difference and 4–5 by volume; an even
        // choice is ascending and an odd one descending. For example, i = 3 checks difference from
        // high to low.
        Comparator<Stock> c = i < 2 ? Comparator.comparing(Stock::getName, String.CASE_INSENSITIVE_ORDER)
                : i < 4 ? Comparator.comparingDouble(Stock::getDifference) : Comparator.comparingInt(Stock::getVolume);
        List<Stock> l = shown(list);
        // Only neighbouring pairs are compared, and a result of 0 passes, so equal keys may appear
        // in any order.
        for (int k = 1; k < l.size(); k++) assertTrue((i % 2 == 0 ? c : c.reversed()).compare(l.get(k - 1), l.get(k)) <= 0);
        // Compact mode must be on exactly for the volume choices 4 and 5.
        assertEquals(i >= 4, ((StocksAdapter) list.getAdapter()).compactMode);
    }

    void choose(int menuItem, int choice) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
    }

    void pull() throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(activity.findViewById(R.id.pullToRefresh))).onRefresh();
    }

    @Test
    public void showsIbexThenContinuousMarket() {
        RecyclerView list = open(35);
        // Market choice 1 switches from the 35 Ibex rows to 55 rows and is stored as "mc".
        choose(R.id.action_market, 1);
        idleUntil(() -> list.getAdapter().getItemCount() == 55);
        assertEquals("mc", AppUtils.getStringPref(activity, "pref_key_default_market", null));
    }

    @Test
    public void sortsEachWayAndKeepsTheChoice() throws Exception {
        RecyclerView list = open(35);
        for (int i = 0; i < 6; i++) {
            choose(R.id.sort_option, i);
            assertSorted(list, i);
            // The sort choice is stored as a decimal string, not as an int.
            assertEquals(String.valueOf(i), AppUtils.getStringPref(activity, "pref_key_stock_order", null));
        }
    }

    @Test
    public void homeButtonsOpenValoresInTheirOrder() throws Exception {
        // each section: its title, three rows, then its "Ver más" button
        for (int first : new int[] {R.id.chart_b1, R.id.chart_c1, R.id.chart_d1}) {
            // Each button switches to Valores, so Home is reopened on every pass.
            activity.onNavigationItemSelected(nav(R.id.nav_home));
            // Waits until the section's first row has a name, meaning Home's data has been bound.
            idleUntil(() -> activity.findViewById(first) != null
                    && ((TextView) activity.findViewById(first).findViewById(R.id.rowName)).length() > 0);
            View row = activity.findViewById(first);
            ViewGroup section = (ViewGroup) row.getParent();
            CharSequence top = ((TextView) row.findViewById(R.id.rowName)).getText();
            section.getChildAt(section.indexOfChild(row) + 3).performClick();
            // Valores' first stock must be the top row of the section whose button was pressed, so
            // each button opens the list in that section's order.
            assertEquals(top.toString(), shown(list(R.id.rvStocks, 35)).get(0).getName());
            assertTrue(nav(R.id.nav_stocks).isChecked());
        }
    }

    @Test
    public void searchesByNameOrCodeOnSubmit() throws Exception {
        RecyclerView list = open(35);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting "banco" matches three names. "itx" then matches only by code and yields
        // Inditex alone.
        search.setQuery("banco", true);
        assertEquals(3, shown(list).size());
        search.setQuery("itx", true);
        assertEquals("Inditex", shown(list).get(0).getName());
        assertEquals(1, shown(list).size());
    }

    @Test
    public void pullRefreshesAndErrorOffersRetry() throws Exception {
        RecyclerView list = open(35);
        // Identity checks are used: a reload replaces the Stock objects, so != detects it even
        // when the values are unchanged.
        Stock first = shown(list).get(0);
        pull();
        idleUntil(() -> shown(list).get(0) != first);
        // The server is restarted on the same port later, so the retry reaches the address the app
        // already uses.
        int port = server.getAddress().getPort();
        server.stop(0);
        pull();
        idleUntil(() -> "Error de conexión.".equals(TestSupport.snackbarText(activity)));
        server = MarketServer.start(port);
        Stock before = shown(list).get(0);
        // The snackbar's retry action must reload the list while the server is back up.
        TestSupport.snackbarAction(activity).performClick();
        idleUntil(() -> shown(list).get(0) != before);
    }

    @Test
    public void tappingARowOpensTheStock() throws Exception {
        RecyclerView list = open(35);
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Stock stock = shown(list).get(0);
        assertEquals(StockInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The stock extra is compared by code, not as an object.
        assertEquals(stock.getCode(), ((Stock) intent.getSerializableExtra("STOCK")).getCode());
        assertEquals(stock.getSymbol(), intent.getStringExtra("SYM"));
        assertEquals(stock.getName(), intent.getStringExtra("STOCK_NAME"));
    }

    @Test
    public void favoritesListsSavedStocksInSavedOrder() throws Exception {
        FavoriteDao dao = new FavoriteDao(activity);
        dao.open();
        // Favourites are written straight to the database before the section opens, and order "5"
        // selects volume descending in compact mode.
        for (String code : new String[] {"SAN.MC", "ITX.MC", "A3M.MC"}) dao.insert(new Favorite(code, code, new Date(), "MC"));
        dao.close();
        AppUtils.setStringPref(activity, "pref_key_stock_fav_order", "5");
        RecyclerView list = open(R.id.nav_favorites, 3, R.id.recyclerView);
        assertSorted(list, 5);
        // Setting the same adapter again must keep the empty view hidden while favourites exist.
        list.setAdapter(list.getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void favoritesShowsEmptyViewWithoutFavorites() {
        // With no saved favourites the list loads 0 rows and the empty view is shown.
        open(R.id.nav_favorites, 0, R.id.recyclerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
