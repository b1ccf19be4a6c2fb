package de.brirevik.data.database;

import android.content.Context;

import de.brirevik.data.util.Logs;

/**
 * To store global data components config's and objects.
 */
public class DataConfigHolder {

	/**
	 * Stays null until setAppContext is called.
	 */
	private static Context context;
	private static ISQLiteDatabase dbImplementation;

	/**
	 * Starts as true. It is volatile so a change made on one thread is seen by the others.
	 */
	public static volatile boolean DEVELOPER_MODE = true;

	public static void setAppContext(Context context) {
		DataConfigHolder.context = context;
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * @return The real implementation of the ISQLiteDatabase interface. A null is returned, if init was not completely performed before. (At least call either
	 *         setEncryptedDatabaseImplementation() or setRegularDatabaseImplementation()).
	 */
	public static ISQLiteDatabase getSQLite(Context context, String dbName, int version) {
		// Returns null until one of the setters below has run.
		if (!isSQLiteDatabaseAvailable()) {
			return null;
		} else {
			// The stored instance works as a factory, asked for an implementation on each call for
			// the given name and version.
			return dbImplementation.getDatabaseImplementation(context, dbName, version);
		}
	}

	/**
	 * @return Returns <code>true</code> if an implementation of the ISQLiteDatabase was set.
	 */
	private static boolean isSQLiteDatabaseAvailable() {
		return (dbImplementation != null);
	}

	/**
	 * Sets the given implementation. Use only by the database extension to set its specialized implementations.
	 * 
	 * @param input
	 *            Instance of the implementation to use.
	 */
	protected static void setSQLite(ISQLiteDatabase input) {
		dbImplementation = input;
	}

	/**
	 * Sets the implementation using the encrypted database as implementation.
	 * 
	 * @param context
	 *            The android context.
	 * @param dbname
	 *            The database name.
	 * @param keyphrase
	 *            The keyphrase used to encrypt/decrypt.
	 */
	protected static void setEncryptedDatabaseImplementation(Context context, String dbname, String keyphrase) {
		try {
			// If the native library cannot be linked, this falls back to an unencrypted database
			// and the keyphrase goes unused.
			setSQLite(new EncryptedDatabase(context, dbname, keyphrase, null, 1));
		} catch (UnsatisfiedLinkError e) {
			Logs.e("UnsatisfiedLinkError caught when trying to init EncryptedDatabase. Reset to RegularDatabase.");
			setRegularDatabaseImplementation(context, dbname);
		}
	}

	/**
	 * Sets the implementation using the default sqlite database implementation.
	 * 
	 * @param context
	 *            The android context.
	 * @param dbname
	 *            The database name.
	 */
	public static void setRegularDatabaseImplementation(Context context, String dbname) {
		// Replaces any implementation that was set before.
		setSQLite(new RegularDatabase(context, dbname, null, 1));
	}
}
