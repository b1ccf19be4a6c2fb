package de.brirevik.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Session;
import de.brirevik.data.model.Ticket;
import de.brirevik.data.model.appinapp.AppEvent;

import java.sql.SQLException;

/**
 * The implementation of the sqlite database to save all bookmarks.
 */
public class BookmarkDatabaseHelper extends OrmLiteSqliteOpenHelper {

	// database schema properties
	private static final String DATABASE_NAME = "helloAndroid.db";
	/**
	 * Raising this makes the open helper call onUpgrade with the stored version. Each upgrade step
	 * keys on oldVersion, so a new version needs its own block there.
	 */
	private static final int DATABASE_VERSION = 3;

	// singleton of this class
	private static BookmarkDatabaseHelper instance;

	// dao
	private RuntimeExceptionDao<Bookmark, Long> bookmarkDao = null;
	private RuntimeExceptionDao<Ticket, String> ticketDao = null;
	private RuntimeExceptionDao<Session, Long> sessionDao = null;
	private RuntimeExceptionDao<AppEvent, Long> appEventDao = null;

	/**
	 * Constructor (for the singleton, please use {@link #instance(android.content.Context)} instead)
	 * 
	 * @param context
	 *            a context for database setup
	 */
	public BookmarkDatabaseHelper(Context context) {
		// The version passed here decides whether onCreate or onUpgrade runs when the database is
		// first opened.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Get singleton of this class
	 * 
	 * @param context
	 *            a context for database setup
	 * @return the singleton
	 */
	public static final BookmarkDatabaseHelper instance(Context context) {
		if (instance == null) {
			// Holds the application context so the singleton does not keep an Activity alive.
			instance = new BookmarkDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(BookmarkDatabaseHelper.class.getName(), "onCreate");
			// createTableIfNotExists lets onUpgrade call onCreate again without failing on tables
			// that survived the upgrade.
			TableUtils.createTableIfNotExists(connectionSource, Bookmark.class);
			TableUtils.createTableIfNotExists(connectionSource, Ticket.class);
			TableUtils.createTableIfNotExists(connectionSource, Session.class);
			TableUtils.createTableIfNotExists(connectionSource, AppEvent.class);
		} catch (SQLException e) {
			// Rethrown unchecked so the open fails instead of leaving a database without tables.
			Log.e(BookmarkDatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		Log.i(BookmarkDatabaseHelper.class.getName(), "onUpgrade");

		try {

			// upgrade path from schema version 1 to 2
			if (oldVersion < 2) {
				Log.i(BookmarkDatabaseHelper.class.getSimpleName(), "start updating: old version: " + oldVersion + " new version: " + DATABASE_VERSION);

				// drop the (possible) inconsistent schema !
				TableUtils.dropTable(connectionSource, Session.class, true);
				// propagate new schema
				onCreate(db, connectionSource);

				Log.i(BookmarkDatabaseHelper.class.getSimpleName(), "update successful: old version: " + oldVersion + " new version: " + DATABASE_VERSION);
			}

			// update path from schema version 2 to 3
			if (oldVersion < 3) {

				// upgrade exactly to version 3
				if (oldVersion == 2) {
					Log.i(BookmarkDatabaseHelper.class.getSimpleName(), "start updating: old version: " + oldVersion + " new version: " + DATABASE_VERSION);

					// A version 1 database skips this because onCreate above has just rebuilt its
					// session table from the Session model. Existing session rows get NULL in
					// was_at_venue.
					getSessionDao().executeRaw("ALTER TABLE `session` ADD COLUMN was_at_venue BOOLEAN;");

					Log.i(BookmarkDatabaseHelper.class.getSimpleName(), "update successful: old version: " + oldVersion + " new version: " + DATABASE_VERSION);
				}
			}

		} catch (Exception e) {
			// Throwing aborts the open. The stored version stays at oldVersion, so the upgrade
			// runs again on the next open.
			throw new RuntimeException(e);
		}
	}

	// #####################
	// ## Getter/ Setter ###
	// #####################

	/**
	 * A {@link RuntimeExceptionDao} for {@link Bookmark} implementation.
	 * 
	 * @return a dao singleton instance
	 */
	public RuntimeExceptionDao<Bookmark, Long> getBookmarkDao() {
		if (bookmarkDao == null) {
			// Created once and reused until close().
			bookmarkDao = getRuntimeExceptionDao(Bookmark.class);
		}
		return bookmarkDao;
	}

	/**
	 * A {@link RuntimeExceptionDao} for {@link Ticket} implementation.
	 * 
	 * @return a dao singleton instance
	 */
	public RuntimeExceptionDao<Ticket, String> getTicketDao() {
		if (ticketDao == null) {
			ticketDao = getRuntimeExceptionDao(Ticket.class);
		}
		return ticketDao;
	}

	/**
	 * A {@link RuntimeExceptionDao} for {@link Session} implementation.
	 * 
	 * @return a dao singleton instance
	 */
	public RuntimeExceptionDao<Session, Long> getSessionDao() {
		if (sessionDao == null) {
			sessionDao = getRuntimeExceptionDao(Session.class);
		}
		return sessionDao;
	}

	/**
	 * A {@link RuntimeExceptionDao} for {@link AppEvent} implementation.
	 * 
	 * @return a dao singleton instance
	 */
	public RuntimeExceptionDao<AppEvent, Long> getAppEventDao() {
		if (appEventDao == null) {
			appEventDao = getRuntimeExceptionDao(AppEvent.class);
		}
		return appEventDao;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
		// clean up
		super.close();
		// Cleared so the getters ask the reopened helper for new DAOs.
		bookmarkDao = null;
		ticketDao = null;
		sessionDao = null;
		appEventDao = null;
	}

}
