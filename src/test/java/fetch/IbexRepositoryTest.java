/*
 * Robolectric tests drive IbexRepository against a local HTTP server that TestSupport.startMarket
 * starts before each test and tearDown stops. The asynchronous loads get a real Fragment, attached
 * to a freshly set-up activity. They report through one DataCallback that stores either the stock
 * list or the exception in a shared AtomicReference. awaitResult waits through
 * TestSupport.idleUntil until that reference is filled. Each test then checks the returned list
 * and the state left in the App singleton.
 */
package fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import callbacks.DataCallback;

import com.dranevo.labolsa.App;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import feed.Stock;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dranevo.labolsa.TestSupport;

/** The repository against the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IbexRepositoryTest {

    private HttpServer server;
    private Fragment fragment;
    /**
     * Holds the list on success or the exception on error; a non-null value marks that the
     * callback has run, and each test casts it to the type it expects.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private final DataCallback callback = new DataCallback() {
        @Override
        public void onSuccess(ArrayList<Stock> stocks) {
            result.set(stocks);
        }

        @Override
        public void onError(Exception e) {
            result.set(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startMarket();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added when a test hands
        // it to the repository.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "quotes").commitNow();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object awaitResult() {
        // Returns only after one of the callback methods has filled result.
        TestSupport.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loadFillsAppWithIbexData() throws Exception {
        IbexRepository.getInstance().load(fragment, callback);

        ArrayList<Stock> stocks = (ArrayList<Stock>) awaitResult();
        App app = App.getInstance();
        assertEquals(35, stocks.size());
        assertEquals(35, app.getStocks().size());
        ArrayList<Stock> risers = app.getRisers();
        ArrayList<Stock> fallers = app.getFallers();
        // Only the first and third entries are compared, so this check and the volume check need
        // at least three risers and three volumes in the served data.
        assertTrue(risers.get(0).getChangePercent() >= risers.get(2).getChangePercent());
        assertTrue(fallers.get(0).getChangePercent() < 0);
        assertTrue(((Stock) app.getVolumes().get(0)).getVolume() >= ((Stock) app.getVolumes().get(2)).getVolume());
        assertTrue(app.isIbexLoaded());
        // StockInfoActivity re-parses the IBEX object from its text
        assertEquals(app.getIbex().get("price").asDouble(),
                JsonParser.parseString(app.getIbex().toString()).getAsJsonObject().get("price").getAsDouble(), 0);
    }

    @Test
    public void loadMcFillsExtendedStocks() throws Exception {
        IbexRepository.getInstance().loadMc(fragment, callback);

        assertEquals(55, ((ArrayList<?>) awaitResult()).size());
        assertTrue(App.getInstance().isExtendedLoaded());
        assertNotNull(App.getInstance().getStockByCode("SAN.MC"));
    }

    @Test
    public void fetchStocksReturnsStocksSynchronously() {
        ArrayList<Stock> stocks = IbexRepository.getInstance().fetchStocks(App.getInstance(), 5000);

        assertEquals(55, stocks.size());
        assertEquals("MC", stocks.get(0).getMarket());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Stopping the server before the call makes the connection fail, so the callback receives
        // a ConnectException and the IBEX flag stays false.
        server.stop(0);

        IbexRepository.getInstance().load(fragment, callback);

        assertTrue(awaitResult() instanceof ConnectException);
        assertFalse(App.getInstance().isIbexLoaded());
    }
}
