/*
 * Gives access to the content database through a static adapter that is created on first use, with
 * its location and subfolder read from the "database_location_content" and "database_subfolder"
 * properties. getDB builds that adapter when it is missing and reopens its database whenever the
 * handle is absent or closed, so callers should fetch the handle through it each time.
 * checkDatabase uses getDB for a count query on the meta-info table as a health probe. delete
 * closes the ORM helper and removes the folder, and openDB opens any given file on a fresh adapter
 * that is not shared.
 */
package de.brirevik.data.database;

import android.content.Context;
import android.database.Cursor;

import de.brirevik.data.io.FileService;
import de.brirevik.data.util.Logs;
import de.brirevik.preferences.PropertyManager;

import java.io.File;

public class ContentAdapter extends AbstractDatabaseAdapter {

	/**
	 * Shared adapter, assigned only by getDB and reused on every later call.
	 */
	protected static volatile ContentAdapter contentAdapter;

	private static final String CONTENT_DATABASE_NAME = "content_en";
	private static final String TAG = "ContentAdapter";

	public ContentAdapter() {
		super(CONTENT_DATABASE_NAME, PropertyManager.getInstance().getString("database_location_content"),
				PropertyManager.getInstance().getString("database_subfolder"));
	}

	public static ISQLiteDatabase getDB() {
		if (contentAdapter == null) {
			Logs.i(TAG, "ContentAdapter is NULL");
			// Open mode 0 is used both for this first open and for any reopen below.
			contentAdapter = getContentAdapter(0);
		}
		// Covers a handle that was closed after the adapter was built: it is reopened on the same
		// adapter instead of building a new one.
		if (contentAdapter.getDatabase() == null || !contentAdapter.getDatabase().isOpen()) {
			Logs.i(TAG, "Database is STILL null");
			contentAdapter.openAndSetDatabase(0);
		}
		return contentAdapter.database;
	}

	private static ContentAdapter getContentAdapter(int openMode) {
		ContentAdapter contentAdapter = new ContentAdapter();
		if (contentAdapter.getDatabase() == null || ((contentAdapter.getDatabase() != null) && !contentAdapter.database.isOpen())) {
			Logs.i(TAG, "Opening and set DB.");
			contentAdapter.database.openAndSetDatabase(contentAdapter.getDBFile(), openMode);
		}
		// Only logged; the adapter is returned even when opening left no database.
		if (contentAdapter.getDatabase() == null) {
			Logs.i(TAG, "Local DB is STILL null.");
		}
		return contentAdapter;
	}

	@Override
	protected void changeTargetLocation(String targetLocation) {
		// Stores the new location in the same property the constructor reads.
		PropertyManager.getInstance().setString("database_location_content", targetLocation);

	}

	public static void delete(Context context) {
		// try to close a singleton ormlite instance
		try {
			// Calling instance may first open a new helper just to close it; any failure is
			// printed and ignored so the file removal below still runs.
			DmagOrmLiteSqliteHelper.instance(context).close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			boolean del = FileService.getInstance().delete(PropertyManager.getInstance().getString("database_location_content"),
					PropertyManager.getInstance().getString("database_subfolder"));
			// A false result is only logged; only an exception switches to the internal-folder
			// fallback.
			Logs.v("Deleted " + PropertyManager.getInstance().getString("database_location_content") + "/"
					+ PropertyManager.getInstance().getString("database_subfolder") + " successfully:" + del);
		} catch (Exception e) {
			// fall back to deleting the internal folder
			FileService.getInstance().delete(FileService.INTERNAL, PropertyManager.getInstance().getString("database_subfolder"));
		}
	}

	/**
	 * @return <code>true</code> if there are no significant errors in the database
	 */
	public static boolean checkDatabase() {
		boolean result = false;
		String sql = "";
		try {
			// first check the dbmetainfo table
			sql = "SELECT COUNT(*) FROM " + DBMetaInfoTable.TABLE_NAME;
			// The cursor is closed unread, so success only proves the table exists and the query
			// ran. Any exception, including one from getDB while reopening, is logged and yields
			// false.
			Cursor cursor = getDB().rawQuery(sql, null);
			cursor.close();
			result = true;
		} catch (Exception e) {
			Logs.e(TAG, "checkContentDatabase() == false" + " [" + e.getClass().toString() + "]-[" + e.getMessage() + "]");
		}
		return result;
	}

	/**
	 * Open database.
	 * 
	 * @param databaseFile
	 *            Content database File to use.
	 * @param mode
	 *            Open mode.
	 * @return The content database implementation.
	 */
	public static ISQLiteDatabase openDB(File databaseFile, int mode) {
		// This adapter is not stored in the static field, so the shared one is untouched and the
		// caller owns the returned handle.
		ContentAdapter localContentAdapter = new ContentAdapter();
		localContentAdapter.database.openAndSetDatabase(databaseFile, mode);
		return localContentAdapter.database;
	}
}
