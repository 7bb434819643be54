/*
 * Keeps favorite symbols in the "favorites" table. open() must run before insert, count or
 * deleteBySymbol, while exists() calls open() on its own when the connection reports closed.
 * Lookups and deletes match on symbol alone, so the market column is stored but never used to tell
 * favorites apart.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import alarms.Favorite;
import app.storage.StocksDatabaseHelper;

public class FavoriteDao {

    /**
     * Set by open().
     */
    public SQLiteDatabase db;
    private final StocksDatabaseHelper helper;
    private final String[] columns = {
            "_id",
            "symbol",
            "name",
            "date",
            "market"
    };

    public FavoriteDao(Context context) {
        this.helper = new StocksDatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insert(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put("symbol", favorite.getSymbol());
        values.put("name", favorite.getName());
        values.put("date", favorite.getDate());
        values.put("market", favorite.getMarket());
        return db.insert("favorites", null, values);
    }

    public int count() {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db, "favorites");
    }

    /**
     * Binds the symbol as a query argument; String.valueOf turns a null symbol into the text
     * "null".
     */
    public boolean exists(String symbol) {
        if (!db.isOpen()) {
            open();
        }
        Cursor cursor = db.query("favorites",
                columns, "symbol = ?", new String[]{String.valueOf(symbol)},
                null, null, null);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    /**
     * Removes every row with this symbol, whatever its market.
     */
    public void deleteBySymbol(String symbol) {
        System.out.println("Fav deleted with symbol: " + symbol);
        db.delete("favorites", "symbol = ?", new String[]{String.valueOf(symbol)});
    }

}
