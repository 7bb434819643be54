/*
 * Fetches quote JSON from the market-data server through RequestManager and stores the result in
 * the App singleton. The IBEX feed is handed whole to App.loadFromJson. The continuous-market
 * feed's "stocks" array is turned into Stock objects by StockParser and saved with
 * setExtendedStocks. Fragment-bound loads report to a DataCallback, and the context-only fetches
 * update App with no callback. The timeout overload blocks and returns its list directly.
 * Callbacks receive App's stored lists, read back after storing.
 */
package fetch;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.portfolio.ApiUrls;
import app.portfolio.StockParser;

import callbacks.DataCallback;

import com.dranevo.labolsa.App;
import com.dranevo.labolsa.data.QuoteData;
import com.dranevo.labolsa.task.RequestManager;
import com.dranevo.labolsa.task.ResultListener;

import feed.Stock;

import java.util.ArrayList;

/**
 * Loads quotes from the market-data server into App: the IBEX 35 data (its stocks, risers,
 * fallers, volume leaders and the index) and the continuous market list.
 */
public class IbexRepository {

    /**
     * Ten-second timeout for the asynchronous loads; the blocking overload takes its own.
     */
    private static final int TIMEOUT = 10000;

    private static IbexRepository instance;

    /**
     * synchronized keeps threads that race on first use from creating two instances.
     */
    public static synchronized IbexRepository getInstance() {
        if (instance == null) {
            instance = new IbexRepository();
        }
        return instance;
    }

    // Success hands over App's IBEX 35 stocks
    public void load(Fragment fragment, DataCallback callback) {
        requestIbex(RequestManager.with(fragment), callback);
    }

    // Success hands over App's continuous market list
    public void loadMc(Fragment fragment, DataCallback callback) {
        requestMc(RequestManager.with(fragment), callback);
    }

    /**
     * Passes no callback: the result only lands in App, and failures are dropped.
     */
    public void fetchStocks(Context context) {
        requestIbex(RequestManager.getInstance(context), null);
    }

    public void fetchExtendedStocks(Context context) {
        requestMc(RequestManager.getInstance(context), null);
    }

    /**
     * Blocks until the continuous market list arrives (alarms may be set on any of its stocks).
     * On failure the list is empty.
     */
    public ArrayList<Stock> fetchStocks(Context context, int timeoutMs) {
        ArrayList<Stock> stocks = new ArrayList<>();
        try {
            // execute blocks, so this overload must run off the main thread.
            QuoteData data = RequestManager.getInstance(context).get(ApiUrls.mcUrl())
                    .setTimeout(timeoutMs).create().execute();
            StockParser.fillStockList(stocks, data.get("stocks").getAsArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing drops any stocks parsed before the failure, so callers get the whole list
            // or an empty one.
            stocks.clear();
        }
        return stocks;
    }

    private void requestIbex(RequestManager manager, final DataCallback callback) {
        manager.get(ApiUrls.ibexUrl()).setTimeout(TIMEOUT).create().enqueue(new ResultListener<QuoteData>() {
            @Override
            public void onResult(Exception e, QuoteData data) {
                if (e == null) {
                    // App is updated before the null-callback check, so fetches without a callback
                    // still refresh it.
                    App.getInstance().loadFromJson(data);
                }
                if (callback == null) {
                    return;
                }
                if (e != null) {
                    callback.onError(e);
                } else {
                    callback.onSuccess(App.getInstance().getStocks());
                }
            }
        });
    }

    private void requestMc(RequestManager manager, final DataCallback callback) {
        manager.get(ApiUrls.mcUrl()).setTimeout(TIMEOUT).create().enqueue(new ResultListener<QuoteData>() {
            @Override
            public void onResult(Exception e, QuoteData data) {
                // A new list for each response; it becomes App's extended list only if parsing
                // completes without throwing.
                ArrayList<Stock> stocks = new ArrayList<>();
                if (e == null) {
                    try {
                        StockParser.fillStockList(stocks, data.get("stocks").getAsArray());
                        App.getInstance().setExtendedStocks(stocks);
                    } catch (Exception parseError) {
                        // Parse failures are routed to onError like network errors: a missing
                        // "stocks" key ends in getAsArray's JSONException.
                        e = parseError;
                    }
                }
                if (callback == null) {
                    return;
                }
                if (e != null) {
                    callback.onError(e);
                } else {
                    callback.onSuccess(App.getInstance().getExtendedStocks());
                }
            }
        });
    }
}
