/*
 * Stores portfolios (name and broker) in the "portfolios" table, and open() must run before any
 * call. findAll lists them without figures. findAllWithStats(true) also builds an
 * app.portfolio2.Portfolio for each row, refreshes it, and copies its market value and return
 * percentage into the returned alarms.Portfolio.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import alarms.Portfolio;
import app.storage.StocksDatabaseHelper;

public class PortfolioDao {

    private final StocksDatabaseHelper helper;
    /**
     * Passed to each stats object that findAllWithStats builds.
     */
    private final Context context;
    private SQLiteDatabase db;
    private final String[] columns = {
            "_id",
            "name",
            "broker"
    };

    public PortfolioDao(Context context) {
        this.helper = new StocksDatabaseHelper(context);
        this.context = context;
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insert(Portfolio portfolio) {
        ContentValues values = new ContentValues();
        values.put("name", portfolio.getName());
        values.put("broker", portfolio.getBroker());
        long insertId = db.insert("portfolios", null, values);
        // Writes the new row id, or -1 on failure, back into the portfolio.
        portfolio.setId(insertId);
        return insertId;
    }

    public void update(long id, String name, String broker) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("broker", broker);
        db.update("portfolios", values, "_id" + "=" + id, null);
    }

    /**
     * Removes only the portfolios row; the operations linked by portfolio_id are cleared
     * separately, by PortfolioOperationDao.deleteByPortfolio.
     */
    public void delete(long id) {
        db.delete("portfolios", "_id" +
                " = '" + id + "'", null);
    }

    public ArrayList findAll() {
        return findAllWithStats(false);
    }

    /**
     * Reads every row; an empty table gives an empty list because the loop never starts.
     */
    public ArrayList findAllWithStats(boolean withStats) {
        ArrayList<Portfolio> finalSelection = new ArrayList<>();
        Cursor cursor = db.query("portfolios",
                columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String broker = cursor.getString(cursor.getColumnIndex("broker"));
            Portfolio portfolio = new Portfolio(id, name, broker);
            // Figures are computed once per portfolio row, and refresh() must run before
            // marketValue and returnPct are read.
            if (withStats) {
                app.portfolio2.Portfolio stats = new app.portfolio2.Portfolio(context, id);
                stats.refresh();
                portfolio.setMarketValue(stats.marketValue);
                portfolio.setReturnPct(stats.returnPct);
            }
            finalSelection.add(portfolio);
            cursor.moveToNext();
        }
        cursor.close();
        return finalSelection;
    }
}
