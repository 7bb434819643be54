/*
 * Tests StocksDatabaseHelper under a plain Application set by @Config. The three tests cover a
 * fresh database at version 7, an upgrade from a version 2 file written by hand, and a backup to
 * the cache directory restored from a file Uri. tables lists the user tables so the schemas can be
 * compared. Each test also checks that the current-portfolio preference points at a row of
 * portfolios.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.portfolio.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StocksDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String tables(SQLiteDatabase db) {
        // Excludes the bookkeeping tables android_metadata and sqlite_sequence. The ordered
        // subquery makes the names join alphabetically, such as
        // "alarms,favorites,notes,portfolio,portfolios".
        Cursor c = db.rawQuery("SELECT group_concat(name) FROM (SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence') ORDER BY name)", null);
        c.moveToFirst();
        // With no user tables group_concat yields NULL, so the result is null.
        String names = c.getString(0);
        c.close();
        return names;
    }

    @Test
    public void createsVersion7WithDefaultPortfolio() {
        SQLiteDatabase db = new StocksDatabaseHelper(context).getWritableDatabase();
        assertEquals(7, db.getVersion());
        assertEquals("alarms,favorites,notes,portfolio,portfolios", tables(db));
        // Creating the database also inserts a default portfolio named "Mi Cartera" and makes it
        // current.
        assertEquals("Mi Cartera", DatabaseUtils.stringForQuery(db, "SELECT name FROM portfolios", null));
        long id = DatabaseUtils.longForQuery(db, "SELECT _id FROM portfolios", null);
        assertEquals(id, AppUtils.getCurrentPortfolio(context));
        // The insert names no portfolio_id, yet the row must get the default portfolio's id.
        db.execSQL("INSERT INTO portfolio (symbol,name,market,date,price,shares) VALUES ('SAN.MC','Santander','MC','01/02/2020',4,10)");
        assertEquals(id, DatabaseUtils.longForQuery(db, "SELECT portfolio_id FROM portfolio", null));
    }

    @Test
    public void upgradesVersion2StepByStep() {
        // Writes an old-format "stocks.db" at the path the helper opens, before the helper is
        // built, so it finds an existing file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("stocks.db"), null);
        old.execSQL("CREATE TABLE portfolio (_id INTEGER PRIMARY KEY,symbol TEXT NOT NULL, name TEXT NOT NULL, market TEXT NOT NULL, date TEXT NOT NULL, price DOUBLE NOT NULL, shares DOUBLE NOT NULL, taxes DOUBLE)");
        old.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,symbol TEXT UNIQUE NOT NULL, name TEXT NOT NULL, market TEXT NOT NULL, date TEXT NOT NULL)");
        old.execSQL("INSERT INTO portfolio (symbol,name,market,date,price,shares,taxes) VALUES ('SAN.MC','Santander','Madrid','01/02/2015',4,10,1)");
        old.execSQL("INSERT INTO favorites (symbol,name,market,date) VALUES ('ITX.MC','Inditex','Madrid','01/02/2015')");
        // Version 2 makes the helper upgrade through every step to 7 instead of creating the
        // database.
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new StocksDatabaseHelper(context).getWritableDatabase();
        assertEquals(7, db.getVersion());
        assertEquals("alarms,favorites,notes,portfolio,portfolios", tables(db));
        long id = DatabaseUtils.longForQuery(db, "SELECT _id FROM portfolios", null);
        assertEquals(id, AppUtils.getCurrentPortfolio(context));
        Cursor c = db.rawQuery("SELECT market, type, portfolio_id FROM portfolio", null);
        c.moveToFirst();
        // The upgrade rewrites the market "Madrid" as "MC", gives old rows type 0, and links them
        // to the new default portfolio.
        assertEquals("MC", c.getString(0));
        assertEquals(0, c.getInt(1));
        assertEquals(id, c.getLong(2));
        c.close();
        assertEquals("MC", DatabaseUtils.stringForQuery(db, "SELECT market FROM favorites", null));
    }

    @Test
    public void backsUpToCacheAndRestoresFromUri() throws Exception {
        StocksDatabaseHelper helper = new StocksDatabaseHelper(context);
        // Adds a second portfolio, so the backup holds two rows.
        helper.getWritableDatabase().execSQL("INSERT INTO portfolios (name, broker) VALUES ('Bolsa', 'B')");
        File backup = helper.backupToCache();
        assertEquals(new File(context.getCacheDir(), helper.backupFileName()), backup);
        assertTrue(backup.getName().matches("LaBolsa_v.*\\.bbk"));

        // Empties portfolios and sets the preference to 99, an id with no row, so the restore must
        // put both back.
        helper.getWritableDatabase().execSQL("DELETE FROM portfolios");
        AppUtils.setIntPref(context, "pref_key_current_portfolio", 99);
        assertTrue(helper.restoreFromUri(context, Uri.fromFile(backup)));

        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "portfolios"));
        // After the restore the current portfolio must be reset to the smallest restored id.
        assertEquals(DatabaseUtils.longForQuery(db, "SELECT min(_id) FROM portfolios", null), AppUtils.getCurrentPortfolio(context));
    }
}
