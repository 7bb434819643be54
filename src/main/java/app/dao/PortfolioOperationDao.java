/*
 * Records portfolio operations in the "portfolio" table, each linked to a portfolio through
 * portfolio_id, and open() must run before any call. Writes take a PortfolioEntry plus an integer
 * type. Reads return feed.Transaction objects, sorted by symbol and then by date. Deleting by
 * symbol reads the portfolio's rows and removes matching ones one at a time through deleteById.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import alarms.PortfolioEntry;
import app.storage.StocksDatabaseHelper;
import feed.Transaction;

public class PortfolioOperationDao {

    private final StocksDatabaseHelper helper;
    private SQLiteDatabase db;
    private final String[] columns = {
            "_id",
            "symbol",
            "name",
            "date",
            "market",
            "price",
            "shares",
            "taxes",
            "type"
    };

    public PortfolioOperationDao(Context context) {
        this.helper = new StocksDatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insert(PortfolioEntry portfolioEntry) {
        // Inserts with type 0; insertWithType stores any other type code.
        return insertWithType(portfolioEntry, 0);
    }

    public long insertWithType(PortfolioEntry portfolioEntry, int type) {
        ContentValues values = new ContentValues();
        values.put("symbol", portfolioEntry.getSymbol());
        values.put("name", portfolioEntry.getName());
        values.put("date", portfolioEntry.getDate());
        values.put("market", portfolioEntry.getMarket());
        values.put("price", portfolioEntry.getPrice());
        values.put("shares", portfolioEntry.getShares());
        values.put("taxes", portfolioEntry.getTaxes());
        // Always stored as 0 and left out of the columns projection, so no finder reads it back.
        values.put("scripts_for_share", 0);
        values.put("type", type);
        // Links the operation to its portfolio row; deleteByPortfolio and findByPortfolio filter
        // on this value.
        values.put("portfolio_id", portfolioEntry.getPortfolioId());
        return db.insert("portfolio", null, values);
    }

    public void deleteByPortfolio(long portfolioId) {
        // Removes every operation of the portfolio in a single statement.
        db.delete("portfolio", "portfolio_id" +
                " = '" + portfolioId + "'", null);
    }

    public void deleteById(long id) {
        System.out.println("Portfolio operation deleted with id: " + id);
        db.delete("portfolio", "_id" +
                " = '" + id + "'", null);
    }

    /**
     * Reads all rows of the portfolio and deletes, by id, each row whose symbol equals the given
     * one; rows with other symbols are kept.
     */
    public void deleteBySymbolInPortfolio(long portfolioId, String symbol) {
        Cursor cursor = db.query("portfolio",
                columns, "portfolio_id" + " = '" + portfolioId + "'", null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String symbolDelete = cursor.getString(cursor.getColumnIndex("symbol"));
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            if (symbolDelete.equals(symbol)) {
                deleteById(id);
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * A portfolioId of -1 reads the operations of all portfolios; any other value reads only that
     * portfolio's rows. The list holds Transaction objects.
     */
    public ArrayList findByPortfolio(long portfolioId) throws ParseException {
        ArrayList finalSelection = new ArrayList();
        Cursor cursor;
        if (portfolioId == -1) {
            cursor = db.query("portfolio",
                    columns, null, null,
                    null, null, null);
        } else {
            cursor = db.query("portfolio",
                    columns, "portfolio_id" + " = '" + portfolioId + "'", null,
                    null, null, null);
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String market = cursor.getString(cursor.getColumnIndex("market"));
            Double price = cursor.getDouble(cursor.getColumnIndex("price"));
            int shares = cursor.getInt(cursor.getColumnIndex("shares"));
            Double taxes = cursor.getDouble(cursor.getColumnIndex("taxes"));
            // The Transaction constructor takes type right after id, before symbol and name.
            Transaction transaction = new Transaction(id, type, symbol, name, date, market, price, shares, taxes);
            finalSelection.add(transaction);
            cursor.moveToNext();
        }
        cursor.close();
        // Sorted by symbol, then oldest first within a symbol, the order in which the portfolio's
        // FIFO uses up the buys. A null symbol compares equal to anything.
        Collections.sort(finalSelection, new Comparator<Transaction>() {
            @Override
            public int compare(Transaction o1, Transaction o2) {
                if (o1.getSymbol() == null || o2.getSymbol() == null) {
                    return 0;
                }
                if (o1.getSymbol().equals(o2.getSymbol())) {
                    // Within one symbol the order follows getDate's compareTo, which for the FIFO
                    // must run from the earliest date to the latest.
                    return o1.getDate().compareTo(o2.getDate());
                } else {
                    return o1.getSymbol().compareTo(o2.getSymbol());
                }
            }
        });
        return finalSelection;
    }

    /**
     * Overwrites shares, price, taxes and date; symbol, type and portfolio stay as they were.
     */
    public void updateDetails(long id, int shares, double price, double taxes, String date) {
        ContentValues values = new ContentValues();
        values.put("price", price);
        values.put("shares", shares);
        values.put("taxes", taxes);
        values.put("date", date);
        db.update("portfolio", values, "_id" + "=" + id, null);
    }
}
