/*
 * Tests the news section. open stores a comma-separated list of source names in
 * "pref_news_sources_3" before the section is shown, and the row count it waits for is the number
 * of articles those sources give. titles reads every row's title by binding a fresh holder through
 * row. The tests cover choosing sources in a dialog, the empty view, search that ignores case and
 * accents, pull-to-refresh through the SwipeRefreshLayout listener read by reflection, a refresh
 * that overlaps a change of sources, and the share and browser actions of WebViewActivity.
 */
package app.news;

import static org.junit.Assert.*;
import static com.dranevo.labolsa.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.WebViewActivity;

import app.portfolio.AppUtils;
import app.resources.StringIds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends NewsStandIn {

    /**
     * Titles the tests expect. By how the tests pair them, B1 and B2 come from "Bolsamanía", M1
     * and M2 from "Expansión mercados", and E1 from "Europa Press".
     */
    static final String B1 = "La Bolsa española cierra la semana en máximos", B2 = "El Ibex 35 abre con subidas en la banca",
            M1 = "Los mercados europeos esperan al BCE", M2 = "El petróleo sube un 2% tras la reunión de la OPEP",
            E1 = "Las ventas minoristas crecen en enero";

    /**
     * The preference is written before show creates MainActivity, so the section loads these
     * sources on its first load.
     */
    RecyclerView open(String sources, int count) {
        AppUtils.setStringPref(RuntimeEnvironment.getApplication(), "pref_news_sources_3", sources);
        return show(R.id.nav_news, count);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Binds each position into a new holder instead of reading laid-out children, so rows that
        // are off screen are counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(((TextView) row(list, i).findViewById(StringIds.newsTitle)).getText().toString());
        return titles;
    }

    @Test
    public void loadsSelectedSourcesNewestFirstWithoutOldOnes() {
        // The two sources come back interleaved by time (B1, M1, B2, M2), not grouped by source.
        assertEquals(Arrays.asList(B1, M1, B2, M2), titles(open("Bolsamanía,Expansión mercados", 4)));
    }

    @Test
    public void choosingSourcesSavesThemAndReloads() {
        RecyclerView list = open("Bolsamanía", 2);
        menu(StringIds.toolbar, StringIds.actionSources);
        // Position 4 is checked in addition to the saved "Bolsamanía", which is why the stored
        // value becomes the two names joined by a comma.
        choose(4);
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Bolsamanía,Europa Press", AppUtils.getStringPref(activity, "pref_news_sources_3", null));
        assertTrue(titles(list).contains(E1));
    }

    @Test
    public void noSourceShowsEmptyView() {
        // An empty source list means nothing is loaded, so show waits for 0 rows.
        open("", 0);
        assertEquals(View.VISIBLE, activity.findViewById(StringIds.emptyView).getVisibility());
    }

    @Test
    public void searchMatchesTitleOrSourceIgnoringAccents() {
        RecyclerView list = open("Bolsamanía,Expansión mercados", 4);
        SearchView search = (SearchView) menu(StringIds.toolbar, StringIds.actionSearch);
        // "ESPANOLA" matches "española" in B1 despite the case and the missing tilde. "expansion"
        // then matches the source name "Expansión mercados" and not any title, giving M1 and M2.
        search.setQuery("ESPANOLA", false);
        assertEquals(Arrays.asList(B1), titles(list));
        search.setQuery("expansion", false);
        assertEquals(Arrays.asList(M1, M2), titles(list));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        RecyclerView list = open("Expansión mercados", 2);
        SwipeRefreshLayout refresh = pull();
        // onRefresh clears the adapter at once, so the count is 0 before the reload arrives.
        assertEquals(0, list.getAdapter().getItemCount());
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());
    }

    @Test
    public void sourceLeftOutDuringARefreshAddsNothing() throws Exception {
        RecyclerView list = open("Bolsamanía,Expansión mercados", 4);
        menu(StringIds.toolbar, StringIds.actionSources);
        // One idle pass lets the sources dialog show before the refresh starts. choose then reads
        // it as the latest dialog.
        idleUntil(() -> true);
        pull();
        // Unchecking position 5 removes "Expansión mercados", as the stored preference then shows.
        choose(5);
        assertEquals("Bolsamanía", AppUtils.getStringPref(activity, "pref_news_sources_3", null));
        // About one second of sleeps and idle passes lets the refresh that was already running
        // finish and post its results. The list must still hold only the Bolsamanía titles.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idleUntil(() -> true);
        }
        assertEquals(Arrays.asList(B1, B2), titles(list));
    }

    /**
     * setRefreshing(true) only shows the spinner and does not call the listener, so the private
     * "mListener" is read by reflection and called directly. This mimics a user's swipe. The
     * layout is returned so callers can wait for isRefreshing to turn false.
     */
    SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(StringIds.swipeRefresh);
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    @Test
    public void articleOpensInWebViewThatSharesAndOpensIt() {
        row(open("Expansión mercados", 2), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(M1, intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        // Builds WebViewActivity from the same intent the row started, so it sees the same title
        // and url extras.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(web).clickMenuItem(StringIds.share);
        // Share starts a chooser. The real share intent is its EXTRA_INTENT, and its text begins
        // with the quoted title, a space and the url.
        Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\"" + M1 + "\" " + url));
        shadowOf(web).clickMenuItem(StringIds.openInBrowser);
        // Open in browser starts an intent whose data is exactly the article url.
        assertEquals(url, shadowOf(web).getNextStartedActivity().getDataString());
    }
}
