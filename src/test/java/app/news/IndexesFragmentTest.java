/*
 * Checks the indexes section of MainActivity. Each test opens it through NewsStandIn.show and
 * waits for 25 rows, then compares the app's shared list from App.getInstance().getIndexes()
 * against an order the test builds itself. sortBy picks a choice in the toolbar sort dialog and
 * checks that the choice is stored in "pref_index_sort". Tapping a row must start
 * StockInfoActivity with the index, its symbol and its name as extras.
 */
package app.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.R;
import com.dranevo.labolsa.activities.StockInfoActivity;

import app.portfolio.AppUtils;
import feed.IndexItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexesFragmentTest extends NewsStandIn {

    /**
     * Sorts a copy of the shown list and requires it to equal the original. List.sort is stable,
     * so items with equal keys keep their shown order in the copy. Ties therefore always pass, and
     * only items with different keys are checked.
     */
    static void assertOrder(Comparator<IndexItem> order) {
        List<IndexItem> items = App.getInstance().getIndexes(), sorted = new ArrayList<>(items);
        sorted.sort(order);
        assertEquals(sorted, items);
    }

    void sortBy(int choice) {
        menu(R.id.my_toolbar, R.id.action_sort);
        // The dialog writes the position as an int, so choice 2 must read back as 2 from the
        // preference.
        choose(choice);
        assertEquals(choice, AppUtils.getIntPref(activity, "pref_index_sort", 0));
    }

    @Test
    public void loadsIndexesSortedByName() {
        show(R.id.nav_indexes, 25);
        assertOrder(Comparator.comparing((IndexItem i) -> i.name, String.CASE_INSENSITIVE_ORDER));
        // After the name sort, the first shown index must carry this Google symbol.
        assertEquals("INDEXEURO:AEX", ((IndexItem) App.getInstance().getIndexes().get(0)).googleSymbol);
    }

    @Test
    public void sortsByChangeAndUpdateTime() {
        show(R.id.nav_indexes, 25);
        sortBy(1);
        // Negating the percentage gives a descending order, so a change of 1.5 comes before one of
        // -0.3.
        assertOrder(Comparator.comparingDouble((IndexItem i) -> -i.changePercent));
        sortBy(2);
        // Newest lastUpdate first. Equal times fall back to the name in reverse case-insensitive
        // order, so "b" comes before "A".
        assertOrder(Comparator.comparing((IndexItem i) -> i.lastUpdate).reversed().thenComparing(i -> i.name, String.CASE_INSENSITIVE_ORDER.reversed()));
    }

    @Test
    public void tappingAnIndexOpensItsDetail() {
        row(show(R.id.nav_indexes, 25), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        IndexItem item = (IndexItem) intent.getSerializableExtra("INDEX");
        assertEquals(StockInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_INDEX", false));
        assertEquals(item.googleSymbol, intent.getStringExtra("SYM"));
        assertEquals(item.name, intent.getStringExtra("STOCK_NAME"));
    }
}
