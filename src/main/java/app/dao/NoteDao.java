/*
 * Holds one note per symbol and market in the "notes" table, and open() must run before any call.
 * findBySymbolAndMarket never returns null: with no matching row it returns a Note with empty text
 * built without an id. Insert then writes the new row id back into the Note, so later updateNote
 * or delete calls can address it.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import alarms.Note;
import app.storage.StocksDatabaseHelper;

public class NoteDao {

    private final StocksDatabaseHelper helper;
    private final Context context;
    private SQLiteDatabase db;
    private final String[] columns = {
            "_id",
            "symbol",
            "market",
            "note"
    };

    public NoteDao(Context context) {
        this.helper = new StocksDatabaseHelper(context);
        this.context = context;
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }


    /**
     * Copies the new row id, or -1 on failure, into the note before returning it.
     */
    public long insert(Note note) {
        ContentValues values = new ContentValues();
        values.put("symbol", note.getSymbol());
        values.put("market", note.getMarket());
        values.put("note", note.getNote());
        long insertId = db.insert("notes", null, values);
        note.setId(insertId);
        return insertId;
    }

    public void updateNote(long id, String note) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        // Only the text changes; symbol and market stay fixed for the row.
        db.update("notes", values, "_id" + "=" + id, null);
    }


    public void delete(long id) {
        // The id is inlined as a quoted literal; an unknown id deletes nothing.
        db.delete("notes", "_id" +
                " = '" + id + "'", null);
    }


    public Note findBySymbolAndMarket(String symbol, String market) {

        // Arguments are bound in placeholder order, market first and then symbol.
        Cursor cursor = db.query("notes",
                columns, "market = ? AND symbol = ?",
                new String[]{String.valueOf(market), String.valueOf(symbol)},
                null, null, null);
        // If several rows match, only the first one is read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            long idNote = cursor.getLong(cursor.getColumnIndex("_id"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            cursor.close();
            return new Note(idNote, symbol, market, note);
        } else {
            cursor.close();
            return new Note(symbol, market, "");
        }
    }

}
