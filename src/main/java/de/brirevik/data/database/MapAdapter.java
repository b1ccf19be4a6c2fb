package de.brirevik.data.database;

import android.content.Context;
import android.util.Log;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.ICopyDataBase;
import de.brirevik.data.io.LzmaService;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;
import de.brirevik.preferences.PropertyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MapAdapter extends AbstractDatabaseAdapter {

	private static final String TAG = "MapAdapter";

	/**
	 * Single shared adapter. getDB creates it on first use and close() clears it.
	 */
	protected static volatile MapAdapter mapAdapter;

	public MapAdapter() {
		super(
				PropertyManager.getInstance().getString(
						"database_update_map_file"),
				PropertyManager.getInstance().getString(
						"database_location_map"),
				PropertyManager.getInstance()
						.getString("database_subfolder"));

		Logs.i(TAG, "["
				+ PropertyManager.getInstance().getString(
						"database_update_map_file")
				+ "]-["
				+ PropertyManager.getInstance().getString(
						"database_location_map")
				+ "]-["
				+ PropertyManager.getInstance().getString(
						"database_subfolder") + "]");
	}

	/**
	 * Returns the shared map database and opens it when there is no handle yet or the handle has
	 * been closed. The flags passed here are always 0.
	 */
	public static ISQLiteDatabase getDB() {
		int flags = 0;

		if (null == mapAdapter) {
			Logs.i(TAG, "Map Adapter is NULL");
			mapAdapter = getContentAdapter(flags);
		}
		// This is checked separately from the null check above, because the adapter can outlive
		// its database handle (for example after the handle was closed elsewhere).
		if (mapAdapter.getDatabase() == null
				|| !mapAdapter.getDatabase().isOpen()) {
			Logs.i(TAG, "Database is STILL null");
			mapAdapter.openAndSetDatabase(flags);
		}

		return mapAdapter.getDatabase();
	}

	/**
	 * The method returns an adapter for the db
	 * 
	 * @param flags
	 *            is the flag for opening the db in read-only mode
	 * @return The resulting content adapter
	 */
	private static MapAdapter getContentAdapter(int flags) {
		MapAdapter mapAdapter = new MapAdapter();

		// general check if the database for this adapter is available
		if (null == mapAdapter.getDatabase()
				|| null != mapAdapter.getDatabase()
				&& !mapAdapter.database.isOpen()) {
			Logs.i(TAG, "Opening and set DB.");
			mapAdapter.database.openAndSetDatabase(mapAdapter.getDBFile(),
					flags);
		}

		return mapAdapter;
	}

	@Override
	public void openAndSetDatabase(int flags) {
		database.openAndSetDatabase(getDBFile(), flags);
	}

	@Override
	protected void changeTargetLocation(String mapLocation) {
		PropertyManager.getInstance().setString("database_location_map",
				mapLocation);
	}

	/**
	 * Clearing the static field makes the next getDB call build a new adapter instead of reusing a
	 * closed one.
	 */
	public static void close() {
		if (null != mapAdapter) {
			mapAdapter.close(mapAdapter.getDatabase());
			mapAdapter = null;
		}
	}

	/**
	 * Any failure while closing is ignored so the database files are still deleted.
	 */
	public static void delete() {
		try {
			close();
		} catch (Exception e) {

		}
		FileService.getInstance().delete(
				PropertyManager.getInstance().getString(
						"database_location_map"),
				PropertyManager.getInstance()
						.getString("database_subfolder"));
	}

	/**
	 * The path comes from the "update_map" task settings. For example, a file "map" resolves to
	 * <path for baseUrl and path>/map.sqlite3.
	 */
	public static boolean existsDatabase(Context context) {
		Log.i(TAG, "existsDatabase()");

		UpdateDAO dao = UpdateDAO.instance(context);

		UpdateTaskSettings mapUpdateTask = dao
				.getUpdateTaskSettings("update_map");

		String dbFile = mapUpdateTask.file + ".sqlite3";
		String baseURL = mapUpdateTask.baseUrl;
		String path = mapUpdateTask.path;

		FileService.getInstance().checkLocationAvailable(baseURL);
		String absPath = FileService.getInstance().getPath(baseURL, path);
		File file = new File(absPath + File.separator + dbFile);
		return file.exists();
	}

	/**
	 * This method is for copying the database from a the assets folder into the
	 * internal storage.
	 * 
	 * @param progressReceiver
	 *            The {@link IProgressReceiver} gets the progress of the process
	 *            and displays it.
	 *            
	 *            TODO this method should not be static
	 * 
	 * @throws DatabaseException
	 *             is thrown if the database could not be copied from the
	 *             assets to the location of the map update settings
	 */
	public static void copyDatabaseFromAssets(
			IProgressReceiver progressReceiver, Context context)
			throws DatabaseException {

		UpdateDAO dao = UpdateDAO.instance(context);
		UpdateTaskSettings mapUpdateTask = dao
				.getUpdateTaskSettings("update_map");

		Logs.i(TAG, "copyDatabase()");
		String dbFile = mapUpdateTask.file + ".sqlite3";
		String baseURL = mapUpdateTask.baseUrl;
		String path = mapUpdateTask.path;

		Logs.i(TAG, "[" + baseURL + "]-[" + path + "]-[" + dbFile + "]");
		try {
			// The asset name and the extracted file name are both dbFile, including the ".sqlite3"
			// suffix.
			ICopyDataBase copy = new LzmaService(dbFile, progressReceiver,
					"Lzma...");
			InputStream is = copy.getInputStreamFromAssets(
					DataConfigHolder.getAppContext(), dbFile);
			copy.extractInputStream(baseURL, path, is);
		} catch (FileException e) {
			Logs.e(TAG, "FileException");
			// Every FileException, whatever its error code, becomes a DatabaseException.
			throw new DatabaseException(
					DatabaseException.DATABASE_IN_ASSETS_NOT_PRESENT,
					"DATABASE_IN_ASSETS_NOT_PRESENT");
		} catch (FileNotFoundException e) {
			// This catch must stay before the IOException catch because FileNotFoundException is a
			// subclass. Both map to the same error code.
			throw new DatabaseException(
					DatabaseException.DATABASE_IN_ASSETS_NOT_PRESENT,
					"DATABASE_IN_ASSETS_NOT_PRESENT");
		} catch (IOException e) {
			throw new DatabaseException(
					DatabaseException.DATABASE_IN_ASSETS_NOT_PRESENT,
					"DATABASE_IN_ASSETS_NOT_PRESENT");
		}
	}
}
