/*
 * Fixes the database's storage location once in the constructor, falling back to internal storage,
 * and opens the handle on the file built from name, location and subfolder.
 */
package de.brirevik.data.database;

import de.brirevik.data.io.FileService;

import java.io.File;

/**
 * Ties a database file <location path>/<subfolder>/<dbName>.sqlite3 to a database handle from
 * DataConfigHolder. An unavailable location is replaced by internal storage and reported to
 * changeTargetLocation.
 */
public abstract class AbstractDatabaseAdapter {

	protected ISQLiteDatabase database;
	private final String dbName;
	private final String location;
	private final String subfolder;

	public AbstractDatabaseAdapter(String dbName, String location, String subfolder) {
		this.dbName = dbName;
		this.subfolder = subfolder;
		// changeTargetLocation runs inside the superclass constructor, before any subclass field
		// is initialised.
		if (!FileService.getInstance().checkLocationAvailable(location)) {
			location = FileService.INTERNAL;
			changeTargetLocation(location);
		}
		this.location = location;
		database = DataConfigHolder.getSQLite(DataConfigHolder.getAppContext(), dbName, 1);
	}

	public ISQLiteDatabase getDatabase() {
		return database;
	}

	public void openAndSetDatabase(int flags) {
		database.openAndSetDatabase(getDBFile(), flags);
	}

	public File getDBFile() {
		// E.g. dbName "events", INTERNAL and subfolder "db" give <files dir>/db/events.sqlite3.
		return new File(FileService.getInstance().getPath(location, subfolder), dbName + ".sqlite3");
	}

	/**
	 * A null handle is skipped, so callers need not check it first.
	 */
	protected void close(ISQLiteDatabase database) {
		if (database != null) {
			database.close();
		}
	}

	protected abstract void changeTargetLocation(String targetLocation);
}
