package listeners;

import feed.Transaction;

/**
 * Told when a row of TransactionsAdapter is tapped.
 */
public interface TransactionListener {
    void onTransactionClick(Transaction transaction);
}
