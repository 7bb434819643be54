/*
 * Manages the SQLite database "stocks.db" at schema version 7: it creates the tables, upgrades
 * older schemas one version at a time, and backs up or restores the whole database file. Creation
 * and the version 5 upgrade both insert a default portfolio row. Its id is written into the
 * portfolio_id column default and saved as the current-portfolio preference. Restore overwrites
 * the file after closing the helper and reopens it so SQLiteOpenHelper can upgrade the restored
 * schema. It then points the preference at the first portfolio found.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import alarms.Portfolio;

import app.dao.PortfolioDao;

import app.portfolio.AppUtils;

public class StocksDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Absolute path of the live database file, used both as the backup source and as the restore
	 * target.
	 */
	private final String databasePath;
	private final Context context;
	
	public StocksDatabaseHelper(Context context) {
		// Raising this version number makes onUpgrade run the steps between the stored version and
		// the new one.
		super(context, "stocks.db", null, 7);
		this.context = context;
		this.databasePath = context.getDatabasePath("stocks.db").getPath();
	}
	
	/**
	 * Copies the whole source channel into the destination starting at position 0. The nested
	 * finally closes the destination channel even if closing the source throws.
	 */
	private void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
	    FileChannel fromChannel = null;
	    FileChannel toChannel = null;
	    try {
	        fromChannel = fromFile.getChannel();
	        toChannel = toFile.getChannel();
	        fromChannel.transferTo(0, fromChannel.size(), toChannel);
	    } finally {
	        try {
	            if(fromChannel!=null)
	            fromChannel.close();
	        } finally {
	            if(toChannel!=null)
	            toChannel.close();
	        }
	    }
	}
	
	/**
	 * The "%d" default is filled with the default portfolio id through String.format before this
	 * runs, so rows inserted without portfolio_id belong to that portfolio.
	 */
	private static final String PORTFOLIO_TABLE = "CREATE TABLE portfolio (_id INTEGER PRIMARY KEY,symbol TEXT NOT NULL, name TEXT NOT NULL, market TEXT NOT NULL, date TEXT NOT NULL, price DOUBLE NOT NULL, shares DOUBLE NOT NULL, scripts_for_share TNTEGER, type INTEGER NOT NULL DEFAULT '0', portfolio_id INTEGER NOT NULL DEFAULT '%d', taxes DOUBLE );";
	
	/**
	 * Inserting a symbol that is already present is silently ignored instead of raising a
	 * constraint error.
	 */
	private static final String FAVORITES_TABLE = "CREATE TABLE favorites (_id INTEGER PRIMARY KEY,symbol TEXT UNIQUE NOT NULL, name TEXT NOT NULL, market TEXT NOT NULL, date TEXT NOT NULL, UNIQUE (symbol) ON CONFLICT IGNORE );";
	
	private static final String ALARM_TABLE = "CREATE TABLE alarms (_id INTEGER PRIMARY KEY,symbol TEXT NOT NULL, name TEXT NOT NULL, market TEXT DEFAULT 'MC', value DOUBLE NOT NULL, creatione_date TEXT, last_ring TEXT, type TNTEGER, mode TNTEGER, enabled BOOLEAN DEFAULT 1,recurrent BOOLEAN DEFAULT 0 );";
	
	private static final String PORTFOLIOS_TABLE = "CREATE TABLE portfolios (_id INTEGER PRIMARY KEY,name TEXT NOT NULL, broker TEXT NOT NULL );";
	
	private static final String NOTES_TABLE = "CREATE TABLE notes (_id INTEGER PRIMARY KEY,symbol TEXT NOT NULL, market TEXT NOT NULL, note TEXT NOT NULL );";
	
	private static final String ADD_SCRIPTS_FOR_SHARE = "ALTER TABLE portfolio ADD scripts_for_share INTEGER";
	
	private static final String ADD_TYPE = "ALTER TABLE portfolio ADD type INTEGER NOT NULL DEFAULT '0'";
	
	/**
	 * When this column is added, SQLite gives existing positions the formatted default, so all of
	 * them join the default portfolio.
	 */
	private static final String ADD_PORTFOLIO_ID = "ALTER TABLE portfolio ADD portfolio_id INTEGER NOT NULL DEFAULT '%d'";
	
	private static final String UPDATE_PORTFOLIO_MARKET = "UPDATE portfolio SET market='MC'";
	private static final String UPDATE_FAVORITES_MARKET = "UPDATE favorites SET market='MC'";
	
	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	private long insertDefaultPortfolio(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("name", "Mi Cartera");
		values.put("broker", "");
		return db.insert("portfolios", null, values);
	}

	/**
	 * Streams the database file in 1 KB chunks into the cache directory under the versioned backup
	 * name, overwriting any earlier file with that name.
	 */
	public File backupToCache() throws IOException {
		File sourceFile = new File(databasePath);
		String backupFilePath = context.getCacheDir().getPath() + "/" + backupFileName();
		// Both streams are closed on errors too.
		try (FileInputStream source = new FileInputStream(sourceFile);
				OutputStream dest = new FileOutputStream(backupFilePath)) {
			byte buffer[] = new byte[1024];
			int length;

			while ( (length = source.read(buffer)) > 0) {
				dest.write(buffer, 0, length);
			}

			dest.flush();
		}

		return new File(backupFilePath);
	}

	/**
	 * For example, a version name of 2.1 gives "LaBolsa_v2.1.bbk".
	 */
	public String backupFileName() {
		return "LaBolsa_v" + AppUtils.getVersionName(context) + ".bbk";
	}

	public boolean restoreFromUri(Context context, Uri uri) throws IOException {
		// Closing first keeps an open connection from holding the old file while it is
		// overwritten.
		close();
		File targetFile = new File(databasePath);
		// Closing this stream (copyFile does) also closes the resolver's file descriptor.
		FileInputStream source = new ParcelFileDescriptor.AutoCloseInputStream(context.getContentResolver().openFileDescriptor(uri, "r"));
		FileOutputStream dest = new FileOutputStream(targetFile);
		copyFile(source, dest);
		// Opening the database runs onUpgrade when the restored file has an older schema version.
		getWritableDatabase().close();
		PortfolioDao dao = new PortfolioDao(this.context);
		dao.open();
		ArrayList<Portfolio> portfolios = dao.findAll();
		// The stored current-portfolio id may not exist in the restored data, so it is reset to
		// the first portfolio. With no portfolios, the preference is left as it was.
		if(portfolios.size()>0) {
			AppUtils.setIntPref(this.context, "pref_key_current_portfolio", (int) portfolios.get(0).getId());
		}
		return true;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The portfolios table and its default row must exist before the portfolio table, because
		// that table's column default needs the row id.
		db.execSQL(FAVORITES_TABLE);
		db.execSQL(ALARM_TABLE);
		db.execSQL(PORTFOLIOS_TABLE);
		db.execSQL(NOTES_TABLE);
		long defaultPortfolioId = insertDefaultPortfolio(db);
		db.execSQL(String.format(PORTFOLIO_TABLE, defaultPortfolioId));
		AppUtils.setIntPref(context, "pref_key_current_portfolio", (int) defaultPortfolioId);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each version step is applied in order; for example, upgrading from 4 to 7 runs cases 5,
		// 6 and 7. Versions with no case do nothing.
		for(int i = oldVersion + 1; i <= newVersion; i++) {
			switch (i) {
			case 3:
				db.execSQL(ALARM_TABLE);
				break;
			case 4:
				db.execSQL(ADD_SCRIPTS_FOR_SHARE);
				db.execSQL(ADD_TYPE);
				db.execSQL(UPDATE_PORTFOLIO_MARKET);
				db.execSQL(UPDATE_FAVORITES_MARKET);
				break;
			case 5:
				db.execSQL(PORTFOLIOS_TABLE);
				long defaultPortfolioId = insertDefaultPortfolio(db);
				db.execSQL(String.format(ADD_PORTFOLIO_ID, defaultPortfolioId));
				AppUtils.setIntPref(context, "pref_key_current_portfolio", (int) defaultPortfolioId);
				break;
			case 6:
				db.execSQL(NOTES_TABLE);
				break;
			case 7:
				// Recreating the table discards every existing alarm row.
				db.execSQL("DROP TABLE IF EXISTS alarms"); // Delete old alarms
				db.execSQL(ALARM_TABLE);
				break;
			}
		}
	}
}
