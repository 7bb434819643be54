/*
 * Stores price alarms in the "alarms" SQLite table, turning each Alarm into a row and each row
 * back into an Alarm. A caller builds the object with a Context, calls open() to get a writable
 * database before any insert, update, delete or query, and calls close() when done; every method
 * works on the db field that open() sets. Category and mode enums are stored as integer codes from
 * getCode and rebuilt with fromCode. Booleans are stored as integers, and dates as text that is
 * parsed back through AppUtils on read.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import alarms.Alarm;
import app.portfolio.AppUtils;
import app.storage.StocksDatabaseHelper;

public class AlarmDao {

    /**
     * Owns the connection; close() closes it through the helper rather than through db.
     */
    private final StocksDatabaseHelper helper;
    /**
     * Null until open() runs, so every other method needs open() first.
     */
    private SQLiteDatabase db;
    /**
     * Projection shared by findAll and findById; the names must match the table exactly, including
     * the "creatione_date" spelling.
     */
    private final String[] columns = {
            "_id",
            "symbol",
            "name",
            "market",
            "creatione_date",
            "last_ring",
            "value",
            "type",
            "mode",
            "enabled",
            "recurrent",

    };

    public AlarmDao(Context context) {
        this.helper = new StocksDatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * New rows always get a null last_ring, which the finders read back as a null last ring.
     * Returns the id from SQLiteDatabase.insert, or -1 if the insert failed.
     */
    public long insert(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("symbol", alarm.getSymbol());
        values.put("name", alarm.getName());
        values.put("market", alarm.getMarket());
        values.put("creatione_date", alarm.getCreationDate());
        values.putNull("last_ring");
        values.put("value", alarm.getValue());
        // The "type" column holds the category code, while the AlarmType code goes into "mode";
        // the finders read them back in that same crossed way.
        values.put("type", alarm.getCategory().getCode());
        values.put("mode", alarm.getMode().getCode());
        values.put("recurrent", alarm.isRecurrent());
        values.put("enabled", alarm.isEnabled());
        return db.insert("alarms", null, values);
    }

    /**
     * Clears last_ring, so an alarm edited after it rang reads as never rung. Symbol, name, market
     * and category stay as they were.
     */
    public void updateSettings(long id, Alarm.AlarmType alarmType, double value, boolean enabled, boolean recurrent) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        values.put("mode", alarmType.getCode());
        values.putNull("last_ring");
        values.put("recurrent", recurrent);
        values.put("enabled", enabled);
        db.update("alarms", values, "_id=" + id, null);
    }

    public void updateLastNotified(long id) {
        ContentValues values = new ContentValues();
        // Stamped with the current time in the AppUtils format; the finders parse it with
        // AppUtils.parseDate, so both must agree or the parse fails.
        values.put("last_ring", AppUtils.formatDate(new Date()));
        db.update("alarms", values, "_id=" + id, null);
    }

    /**
     * The id is written into the WHERE clause as a quoted literal; a missing id deletes nothing.
     */
    public void delete(long id) {
        db.delete("alarms", "_id" +
                " = '" + id + "'", null);
    }

    public void deactivate(long id) {
        ContentValues values = new ContentValues();
        // Stored as 0, which the finders read back as disabled; all other fields are kept.
        values.put("enabled", 0);
        db.update("alarms", values, "_id=" + id, null);
    }

    /**
     * Reads every row into a new list. On an empty table moveToFirst leaves the cursor after the
     * last row, so the loop body never runs and an empty list is returned.
     */
    public ArrayList findAll() {
        ArrayList<Alarm> finalSelection = new ArrayList<>();
        Cursor cursor = db.query("alarms",
                columns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String market = cursor.getString(cursor.getColumnIndex("market"));
            String creationDate = cursor.getString(cursor.getColumnIndex("creatione_date"));
            String lastRing = cursor.getString(cursor.getColumnIndex("last_ring"));
            double value = cursor.getDouble(cursor.getColumnIndex("value"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int mode = cursor.getInt(cursor.getColumnIndex("mode"));
            // Only a stored 1 means true; 0 or any other value reads as false.
            boolean enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
            boolean recurrent = cursor.getInt(cursor.getColumnIndex("recurrent")) == 1;
            // The constructor takes name before symbol; the mode code maps to AlarmType and the
            // type code maps to AlarmCategory.
            Alarm alarm = new Alarm(name, symbol, value, enabled, recurrent, Alarm.AlarmType.fromCode(mode), Alarm.AlarmCategory.fromCode(type));
            alarm.setId(id);
            alarm.setMarket(market);
            // An unparseable creation date is replaced by the current time and reported to
            // Crashlytics, so one bad row does not stop the listing.
            try {
                alarm.setCreationDate(AppUtils.parseDate(creationDate));
            } catch (ParseException e) {
                e.printStackTrace();
                alarm.setCreationDate(new Date());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // A null last_ring stays null. An unparseable one is set to now, which makes the alarm
            // look as if it had just rung.
            try {
                if (lastRing == null) {
                    alarm.setLastRing(null);
                } else {
                    alarm.setLastRing(AppUtils.parseDate(lastRing));
                }
            } catch (ParseException e) {
                alarm.setLastRing(new Date());
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            finalSelection.add(alarm);
            cursor.moveToNext();
        }
        cursor.close();
        return finalSelection;
    }

    /**
     * Returns null when no row has this id. The row is mapped the same way as in findAll, and the
     * cursor is closed on both branches.
     */
    public Alarm findById(long id) {
        Cursor cursor = db.query("alarms",
                columns, "_id" + " = '" + id + "'", null,
                null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            long idAlarm = cursor.getLong(cursor.getColumnIndex("_id"));
            String symbol = cursor.getString(cursor.getColumnIndex("symbol"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String market = cursor.getString(cursor.getColumnIndex("market"));
            String creationDate = cursor.getString(cursor.getColumnIndex("creatione_date"));
            String lastRing = cursor.getString(cursor.getColumnIndex("last_ring"));
            double value = cursor.getDouble(cursor.getColumnIndex("value"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int mode = cursor.getInt(cursor.getColumnIndex("mode"));
            boolean enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
            boolean recurrent = cursor.getInt(cursor.getColumnIndex("recurrent")) == 1;
            Alarm alarm = new Alarm(name, symbol, value, enabled, recurrent, Alarm.AlarmType.fromCode(mode), Alarm.AlarmCategory.fromCode(type));
            alarm.setId(idAlarm);
            alarm.setMarket(market);
            try {
                alarm.setCreationDate(AppUtils.parseDate(creationDate));
            } catch (ParseException e) {
                e.printStackTrace();
                alarm.setCreationDate(new Date());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            try {
                if (lastRing == null) {
                    alarm.setLastRing(null);
                } else {
                    alarm.setLastRing(AppUtils.parseDate(lastRing));
                }
            } catch (ParseException e) {
                alarm.setLastRing(new Date());
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            cursor.close();
            return alarm;

        } else {
            cursor.close();
        }
        return null;
    }

}
