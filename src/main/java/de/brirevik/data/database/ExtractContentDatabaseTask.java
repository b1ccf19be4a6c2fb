/*
 * Decides whether the content database has to be unpacked from the app's assets and, if so,
 * extracts it to the place named by the "update_content" update settings. The constructor resolves
 * file name, base location and subfolder once. needsInit checks only that the file exists there,
 * processInit runs the extraction, and initSuccessful reads the meta-info through DbMetaInfoDAO
 * and requires a valid record. Extraction goes through NativeLzmaService, which reads the asset
 * named like the database file and writes it into the target folder; a missing asset becomes a
 * DatabaseException.
 */
package de.brirevik.data.database;

import android.content.Context;
import android.text.TextUtils;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.R;
import de.brirevik.data.dao.DbMetaInfoDAO;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.ICopyDataBase;
import de.brirevik.data.io.NativeLzmaService;
import de.brirevik.data.model.DBMetaInfo;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extracts the compressed content database from the assets to its target location.
 */
public class ExtractContentDatabaseTask extends InitTask {

	public static final String TAG = "ExtractContentDatabaseTask";
	
	private Context context;
	private final String targetLocation;
	private final String databaseName;
	private final String subFolder;
	private final UpdateTaskSettings settings;

	public ExtractContentDatabaseTask(Context context) {
		// save an application context for making this database global
		this.context = context.getApplicationContext();
		settings = UpdateDAO.instance(context).getUpdateTaskSettings("update_content");
		String language = context.getString(R.string.locale_language);
		// Same rule as DmagOrmLiteSqliteHelper.getDBFile: file "content_^1" with language "en"
		// gives "content_en.sqlite3".
		this.databaseName = TextUtils.expandTemplate(settings.file, language) + ".sqlite3";
		// Captured once, so later changes to the settings are not seen by this task.
		this.targetLocation = settings.baseUrl;
		this.subFolder = settings.path;
	}

	@Override
	public boolean needsInit() {
		boolean result;
		// Only existence counts: any file with that name means no init is needed, and its content
		// is judged only by initSuccessful.
		if (!existsDatabase(context)) {
			result = true;
		} else {
			result = false;
		}

		Logs.d(this, "needsInit:" + result);
		return result;
	}

	@Override
	public boolean processInit(IProgressReceiver progressReceiver) {
		Logs.d(this, "processInit called.");
		// DatabaseException must be unchecked, since this method declares nothing, so extraction
		// failures leave by exception rather than through the return value.
		copyDatabaseFromAssets(progressReceiver);
		return true;
	}

	@Override
	public boolean initSuccessful() {
		DBMetaInfo dBMetaInfo = DbMetaInfoDAO.instance(context).getDbMetaInfo();

		boolean result;
		// A null record, which may come from an empty or unreadable database, counts as failure
		// just like an invalid one.
		if (dBMetaInfo != null && dBMetaInfo.isValidDBMetaInfo()) {
			result = true;
		} else {
			result = false;
		}
		Logs.d(this, "initSuccessful:" + result);
		return result;
	}

	public boolean existsDatabase(Context context) {
		boolean result = false;

		// check if folder is on sdcard and available
		FileService.getInstance().checkLocationAvailable(targetLocation);

		String path = FileService.getInstance().getPath(targetLocation, subFolder);
		// For example, path "/data/x/db" and name "content_en.sqlite3" give
		// "/data/x/db/content_en.sqlite3".
		File file = new File(path + File.separator + databaseName);

		if (file.exists()) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Extract the asset database to the target location.
	 * 
	 * @throws DatabaseException
	 */
	public void copyDatabaseFromAssets(IProgressReceiver progressReceiver) throws DatabaseException {
		try {
			Logs.e(TAG, "copyDatabaseFromAssets: Copying database the native way...");
			Long start_time = System.currentTimeMillis();
			ICopyDataBase lzmaService = new NativeLzmaService(databaseName, progressReceiver, "Lzma...");

			Logs.e(TAG, "copyDatabaseFromAssets: Initializing LzmaService took [" + (System.currentTimeMillis() - start_time) + "]ms...");
			start_time = System.currentTimeMillis();
			// The asset lookup uses the context in DataConfigHolder rather than this task's field,
			// so setAppContext must have run before this.
			InputStream sourceStream = lzmaService.getInputStreamFromAssets(DataConfigHolder.getAppContext(), databaseName);

			Logs.e(TAG, "copyDatabaseFromAssets: Getting InputStream took [" + (System.currentTimeMillis() - start_time) + "]ms...");
			start_time = System.currentTimeMillis();
			// Writes into targetLocation and subFolder under the name the service was built with.
			lzmaService.extractInputStream(targetLocation, subFolder, sourceStream);

			Logs.e(TAG, "copyDatabaseFromAssets: Copy-Decompression took [" + (System.currentTimeMillis() - start_time) + "]ms...");
		} catch (FileException fe) {
			Logs.e(TAG, "FileException");
			// rethrow a missing asset database as a DatabaseException
			if (fe.getErrorCode() == 201) {
				throw new DatabaseException(DatabaseException.DATABASE_IN_ASSETS_NOT_PRESENT, "DATABASE_IN_ASSETS_NOT_PRESENT");
			}
		} catch (FileNotFoundException fnfe) {
			// This catch must come before the IOException one because it is a subclass; both give
			// the same exception code.
			throw new DatabaseException(DatabaseException.DATABASE_IN_ASSETS_NOT_PRESENT, "DATABASE_IN_ASSETS_NOT_PRESENT");
		} catch (IOException ioe) {
			throw new DatabaseException(DatabaseException.DATABASE_IN_ASSETS_NOT_PRESENT, "DATABASE_IN_ASSETS_NOT_PRESENT");
		}
	}

}
