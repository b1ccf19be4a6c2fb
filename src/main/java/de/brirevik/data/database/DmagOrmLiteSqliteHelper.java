/*
 * Opens the content database file with ORMLite, building its path from the "update_content" update
 * settings and the app's locale language. instance keeps one static helper and replaces it when it
 * is null or no longer open; close clears that reference, so the next instance call builds a new
 * helper and recomputes the file path. DAOs are cached per helper: getObjectDao keeps a map keyed
 * by entity class, while six typed getters each keep their own field, and close empties both.
 * onCreate and onUpgrade do nothing, so the schema is whatever the file already holds.
 */
package de.brirevik.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import de.brirevik.data.R;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileService;
import de.brirevik.data.model.EventFT;
import de.brirevik.data.model.ExhibitorFT;
import de.brirevik.data.model.PersonFT;
import de.brirevik.data.model.Product;
import de.brirevik.data.model.ProductFT;
import de.brirevik.data.model.TalkPerson;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Data base implementation using ormlite.
 */

public class DmagOrmLiteSqliteHelper extends OrmLiteSqliteOpenHelper {

	// database schema properties
	private static final String TAG = "DmagOrmLiteSqliteHelper";
	/**
	 * Raising this would make the open helper call onUpgrade, which changes nothing here.
	 */
	private static final int DATABASE_VERSION = 1;

	// dao
	Map<Class, RuntimeExceptionDao<Class, Long>> daoMap = new HashMap<Class, RuntimeExceptionDao<Class, Long>>();

	/**
	 * Typed DAO caches, kept apart from daoMap and filled on first use by their getters.
	 */
	private RuntimeExceptionDao<ExhibitorFT, Long> exhibitorFTDao = null;
	private RuntimeExceptionDao<EventFT, Long> eventFTDao = null;
	private RuntimeExceptionDao<PersonFT, Long> personFTDao = null;
	private RuntimeExceptionDao<Product, Long> productDao = null;
	private RuntimeExceptionDao<ProductFT, Long> productFTDao = null;
	private RuntimeExceptionDao<TalkPerson, Long> talkPersonDao = null;

	// singleton of this class
	private Context context;
	private static DmagOrmLiteSqliteHelper instance;

	/**
	 * Constructor (for the singleton, please use method {@link #instance(Context)} instead).
	 * 
	 * @param context
	 *            a context for database setup
	 */
	public DmagOrmLiteSqliteHelper(Context context, String databaseName) {
		// instance passes the absolute path from getDBFile as the database name.
		super(context, databaseName, null, DATABASE_VERSION);
		this.context = context;

	}

	/**
	 * Get singleton of this class
	 * 
	 * @param context
	 *            a context for database setup
	 * @return the singleton
	 */
	public static final DmagOrmLiteSqliteHelper instance(Context context) {
		// only create instance, if instance is null or instance status is not
		// open
		if (instance == null || !instance.isOpen()) {
			// The application context is stored, so the static helper does not hold on to a
			// shorter-lived context.
			instance = new DmagOrmLiteSqliteHelper(context.getApplicationContext(), getDBFile(context).getAbsolutePath());

		}

		return instance;
	}

	/**
	 * Get file of the system to operate with.
	 * 
	 * @return the database file.
	 */
	public static File getDBFile(Context context) {
		// Uses the same settings key and name rule as ExtractContentDatabaseTask, so both arrive
		// at the same file name.
		UpdateTaskSettings updateTaskSettings = UpdateDAO.instance(context).getUpdateTaskSettings("update_content");

		String language = context.getString(R.string.locale_language);
		// expandTemplate replaces ^1 with the language; for example, file "content_^1" and
		// language "en" give "content_en.sqlite3".
		final String databaseName = TextUtils.expandTemplate(updateTaskSettings.file, language) + ".sqlite3";

		// check if external folder is available

		if (!FileService.getInstance(context).checkLocationAvailable(updateTaskSettings.baseUrl)) {
			// Location is not available anymore, use local directory
			Logs.e(TAG, "external location not available - change to internal location for " + databaseName);
			// Only this settings object is changed, so the path for this call points at the
			// internal location.
			updateTaskSettings.baseUrl = FileService.INTERNAL;
		}

		String appDbDirName = FileService.getInstance().getPath(updateTaskSettings.baseUrl, updateTaskSettings.path);
		File appDbDir = new File(appDbDirName);
		// Creates missing folders so that the returned file's folder exists before the helper
		// opens it.
		if (!appDbDir.exists()) {
			appDbDir.mkdirs();
		}
		File dbFile = new File(appDbDir, databaseName);
		return dbFile;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

	}

	// #####################
	// ## Getter/ Setter ###
	// #####################

	@SuppressWarnings("unchecked")
	public <T> RuntimeExceptionDao<T, Long> getObjectDao(Class<T> clazz) {
		// The map holds DAOs under raw types, so the unchecked casts are what let one map serve
		// any entity class; the Long id type is assumed, not checked.
		RuntimeExceptionDao<T, Long> dao;
		if (daoMap.containsKey(clazz)) {
			dao = (RuntimeExceptionDao) daoMap.get(clazz);
		} else {
			dao = getRuntimeExceptionDao(clazz);
			// Stored so that later calls for the same class get this DAO instead of a new lookup.
			daoMap.put(clazz, (RuntimeExceptionDao) dao);
		}

		return dao;
	}

	public RuntimeExceptionDao<ExhibitorFT, Long> getExhibitorFTDao() {
		if (exhibitorFTDao == null) {
			exhibitorFTDao = getRuntimeExceptionDao(ExhibitorFT.class);
		}
		return exhibitorFTDao;
	}

	public RuntimeExceptionDao<TalkPerson, Long> getTalkPersonDao() {
		if (talkPersonDao == null) {
			talkPersonDao = getRuntimeExceptionDao(TalkPerson.class);
		}
		return talkPersonDao;
	}

	public RuntimeExceptionDao<EventFT, Long> getEventFTDao() {
		if (eventFTDao == null) {
			eventFTDao = getRuntimeExceptionDao(EventFT.class);
		}
		return eventFTDao;
	}

	public RuntimeExceptionDao<PersonFT, Long> getPersonFTDao() {
		if (personFTDao == null) {
			personFTDao = getRuntimeExceptionDao(PersonFT.class);
		}

		return personFTDao;
	}

	public RuntimeExceptionDao<Product, Long> getProductDao() throws SQLException {
		if (productDao == null) {
			productDao = getRuntimeExceptionDao(Product.class);
		}
		return productDao;
	}

	public RuntimeExceptionDao<ProductFT, Long> getProductFTDao() throws SQLException {
		if (productFTDao == null) {
			productFTDao = getRuntimeExceptionDao(ProductFT.class);
		}
		return productFTDao;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#close()
	 */
	@Override
	public void close() {
		// clean up
		super.close();
		// Dropping the static reference makes the next instance call build a new helper.
		instance = null;

		// dao's
		daoMap.clear();
		// Cleared because these DAOs belong to the closed connection; each getter recreates its
		// DAO on next use.
		exhibitorFTDao = null;
		eventFTDao = null;
		personFTDao = null;
		productDao = null;
		productFTDao = null;
		talkPersonDao = null;
	}

}
