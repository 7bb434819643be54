/*
 * Receives the two outcomes of a stock load: the list on success, or the exception.
 */
package callbacks;

import feed.Stock;

import java.util.ArrayList;

public interface DataCallback {
    void onSuccess(ArrayList<Stock> stocks);

    void onError(Exception e);
}
