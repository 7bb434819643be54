/*
 * Base class for drawer-section tests. Before the first test it starts MarketServer on port 80 (at
 * most once, as recorded in started), and before every test it sets "pref_key_api_url" to the
 * loopback address. Subclasses call show first: it creates MainActivity and stores it in activity,
 * which menu then uses. choose and row work on the latest dialog and on a given list.
 */
package app.news;

import static com.dranevo.labolsa.TestSupport.idleUntil;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import app.portfolio.AppUtils;

import java.io.IOException;
import java.net.BindException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.MarketServer;

/** A drawer section against the stand-in on port 80, where stubs/server/hosts sends the feeds' hosts. */
public abstract class NewsStandIn {

    /**
     * Set after the first attempt, even when the port was already bound, so later test classes
     * skip the start.
     */
    static boolean started;
    /**
     * Replaced by each show call. menu and the subclasses read it.
     */
    MainActivity activity;

    @BeforeClass
    public static void standIn() throws IOException {
        try {
            if (!started) MarketServer.start(80);
        } catch (BindException e) {
            // another run's stand-in holds the port
        }
        started = true;
    }

    @Before
    public void pointAtStandIn() {
        // Runs before each test, ahead of any activity being created, so every request made by
        // show goes to the local server.
        AppUtils.setStringPref(RuntimeEnvironment.getApplication(), "pref_key_api_url", "http://127.0.0.1/");
    }

    /**
     * Calls the drawer handler directly with the menu item, then idles until the recycler view
     * exists and its adapter holds exactly count items. An item count that never reaches count
     * leaves the outcome to idleUntil.
     */
    RecyclerView show(int navItem, int count) {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().findItem(navItem));
        idleUntil(() -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == count);
        return activity.findViewById(R.id.recyclerView);
    }

    View menu(int toolbar, int item) {
        Menu menu = ((Toolbar) activity.findViewById(toolbar)).getMenu();
        // performIdentifierAction runs the item as if it were tapped. The item's action view, such
        // as the SearchView, is returned, or null for a plain item.
        menu.performIdentifierAction(item, 0);
        return menu.findItem(item).getActionView();
    }

    /**
     * Checks the given position in the latest dialog, presses OK, and waits until the dialog is
     * gone so the saved choice and the reload have started.
     */
    static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
