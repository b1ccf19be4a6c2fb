/*
 * Wraps one Android SQLiteDatabase handle behind the ISQLiteDatabase interface, while also acting
 * as an OrmLite open helper that hands out an Exhibitor DAO. The handle is set in one of two ways.
 * managedOpen stores the create and upgrade SQL lists and then asks the helper for a writable
 * database, which runs onCreate or onUpgrade with those lists. openAndSetDatabase opens a file
 * directly with the given flags. The query, insert, update, delete, statement and transaction
 * methods all forward to that one shared field, so one of the open paths must run first; close and
 * managedClose clear it, after which isOpen reports false.
 */
package de.brirevik.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Map;

public class RegularDatabase extends OrmLiteSqliteOpenHelper implements
		ISQLiteDatabase {

	private static String TAG = "RegularDatabase";

	private SQLiteDatabase database;
	/**
	 * Built lazily by getExhibitorDao on its first call and reused after that.
	 */
	private Dao<Exhibitor, Integer> exhibitorDao = null;
	/**
	 * Filled by managedOpen before the helper opens the database, because onCreate and onUpgrade
	 * read these lists while getWritableDatabase runs.
	 */
	private LinkedList<String> onCreateCommands = new LinkedList<String>();
	private LinkedList<String> onUpgradeCommands = new LinkedList<String>();

	public RegularDatabase(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	@Override
	public int getOpenReadWriteFlag() {
		// 0 is the value of SQLiteDatabase.OPEN_READWRITE, so this reports read-write access.
		return 0;
	}
	
	@Override
	public void setPassword(String passWord) {
	}

	/*
	 * #############################################################################
	 * EXHIBITOR DAO
	 * #############################################################################
	 */
	public Dao<Exhibitor, Integer> getExhibitorDao() throws SQLException {
		if (exhibitorDao == null) {
			exhibitorDao = getDao(Exhibitor.class);
		}
		return exhibitorDao;
	}

	@Override
	public ISQLiteDatabase getDatabaseImplementation(Context context,
			String databaseName, int version) {
		// Returns a separate helper whose handle stays null until one of its open methods is
		// called.
		return new RegularDatabase(context, databaseName, null, version);
	}

	/*
	 * #############################################################################
	 * OVERRIDE METHODS
	 * #############################################################################
	 */

	@Override
	public void managedOpen(LinkedList<String> onCreateCommands,
			LinkedList<String> onUpgradeCommands) {

		// Clearing before addAll keeps a repeated managedOpen call from stacking the commands of
		// an earlier call ahead of the new ones.
		this.onCreateCommands.clear();
		this.onCreateCommands.addAll(onCreateCommands);
		this.onUpgradeCommands.clear();
		this.onUpgradeCommands.addAll(onUpgradeCommands);
		// Initialize the database and set the handle
		database = getWritableDatabase();

	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		Logs.i(TAG,
				"onCreate Found [" + onCreateCommands.size() + "] commands.");
		// Commands run in list order; if execSQL throws, the loop stops and the remaining commands
		// are skipped.
		for (int i = 0; i < onCreateCommands.size(); i++) {
			Logs.i(TAG, "onCreate [" + onCreateCommands.get(i) + "]");
			sqLiteDatabase.execSQL(onCreateCommands.get(i));
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Logs.i(TAG,
				"onUpgrade Found [" + onUpgradeCommands.size() + "] commands.");

		// Upgrade commands run first and onCreate then reruns the whole create list on the same
		// database. Create commands must therefore cope with tables that still exist. For example,
		// an upgrade list of "DROP TABLE x" followed by a create list of "CREATE TABLE x (...)"
		// rebuilds x.
		for (int i = 0; i < onUpgradeCommands.size(); i++) {
			Logs.i(TAG, "onCreate [" + onUpgradeCommands.get(i) + "]");
			sqLiteDatabase.execSQL(onUpgradeCommands.get(i));
		}
		onCreate(sqLiteDatabase, connectionSource);
	}

	protected static void logTime(String message, long startTime) {
		// Elapsed time is the current clock minus the start time. A start at 1000 ms and a log at
		// 1042 ms prints "SQL Time:42 ms > message".
		Logs.d(TAG, "SQL Time:" + (System.currentTimeMillis() - startTime)
				+ " ms > " + message);
	}

	/*
	 * OVERRIDE METHODS
	 */
	@Override
	public void execSQL(String s) {
		database.execSQL(s);
	}

	@Override
	public boolean isOpen() {
		// The null check lets isOpen answer false before any open and after close, where the
		// handle field is null.
		if (database == null)
			return false;
		return database.isOpen();
	}

	@Override
	public String getPath() {
		return database.getPath();
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder) {

		// Distinct is false, and an empty limit string leaves out the LIMIT clause.
		return query(false, table, columns, selection, selectionArgs, groupBy,
				having, sortOrder, "");
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String sortOrder, String limit) {

		return query(false, table, columns, selection, selectionArgs, groupBy,
				having, sortOrder, limit);
	}

	@Override
	public Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		Logs.i(TAG, "query [" + table + "] distinct");
		return database.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Logs.i(TAG, "rawQuery [" + sql + "]");
		return database.rawQuery(sql, selectionArgs);
	}

	@Override
	public long insert(String arg0, String arg1, ContentValues arg2) {
		Logs.i(TAG, "insert");
		return database.insert(arg0, arg1, arg2);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		Logs.i(TAG, "update");
		return database.update(table, values, whereClause, whereArgs);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		Logs.i(TAG, "delete");
		return database.delete(table, whereClause, whereArgs);
	}

	// TODO check for errors
	@Override
	public long executeStatementWithBind(String sql, String[] columns) {
		Logs.i(TAG, "executeStatementWithBind [" + sql + "]");

		SQLiteStatement statement = database.compileStatement(sql);

		// SQLite parameters are numbered from 1, so columns[j] binds to parameter j + 1. For
		// example, {"a", null} binds ?1 to 'a' and ?2 to NULL.
		for (int j = 0; j < columns.length; j++) {
			if (null == columns[j]) {
				statement.bindNull(j + 1);
			} else {
				statement.bindString(j + 1, columns[j]);
			}
		}
		try {
			// Holds the start time for logTime; it is not a row id.
			long rowid = System.currentTimeMillis();
			// executeInsert returns the row id of the new row.
			long result = statement.executeInsert();
			logTime("Insert: " + statement, rowid);
			return result;
		} catch (SQLiteDatabaseCorruptException e) {
			Logs.e(TAG, "database corrupt");
		} catch (NullPointerException e) {
			Logs.e(TAG, "database is null");
		} catch (android.database.SQLException e) {
			Logs.e(TAG, "sql exception" + e.getMessage());
		} catch (DatabaseException e) {
			Logs.e(TAG, "database exception" + e.getMessage());
		} finally {
			// Runs after the success path and after each caught exception, so the compiled
			// statement is released either way.
			statement.close();
		}

		// Reached only after one of the caught exceptions; -1 is the same failure value that
		// executeInsert returns when no row is inserted.
		return -1;
	}

	/**
	 * This method opens the database read-write
	 * 
	 * @param databaseFile
	 *            contains the local path to the database.
	 */
	@Override
	public synchronized void openAndSetDatabase(File databaseFile) {
		// Flag 0 opens the file read-write.
		setDatabase(open(databaseFile, 0));
	}

	@Override
	public synchronized void openAndSetDatabase(File databaseFile, int flags) {
		setDatabase(open(databaseFile, flags));
	}

	private synchronized SQLiteDatabase open(File databaseFile, int readOnlyFlag)
			throws DatabaseException {
		// A new handle is opened only when the field is null or closed. An already open handle is
		// returned unchanged, so the file and flags of a later call have no effect while it stays
		// open.
		if (database == null)
			this.database = SQLiteDatabase.openDatabase(
					databaseFile.getAbsolutePath(), null, readOnlyFlag);
		if (!database.isOpen())
			this.database = SQLiteDatabase.openDatabase(
					databaseFile.getAbsolutePath(), null, readOnlyFlag);
		return database;
	}

	protected SQLiteDatabase getDatabase() {
		return database;
	}

	private void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	@Override
	protected void finalize() throws Throwable {
		// Closes the handle but leaves the field set; isOpen then reports false through the closed
		// handle.
		close(getDatabase());
		super.finalize();
	}

	@Override
	public void managedClose() {
		// super.close closes the helper's own connection, and clearing the field makes isOpen
		// report false afterwards.
		super.close();
		database = null;
	}

	@Override
	public synchronized void close() {
		// Unlike close(SQLiteDatabase), this also nulls the field, so a later openAndSetDatabase
		// opens a new handle.
		if (null != database) {
			database.close();
			database = null;
			Logs.i("RegularDatabase", "Attempting to close an ACTIVE db.");
		} else {
			Logs.i("RegularDatabase", "Attempting to close a NULL db.");
		}
	}

	/**
	 * Closes the database
	 * 
	 * @param database
	 *            To be closed
	 */
	protected synchronized void close(SQLiteDatabase database) {
		// Close the database connection
		if (null != database)
			database.close();
	}

	@Override
	public void beginTransaction() {
		database.beginTransaction();
	}

	@Override
	public boolean inTransaction() {
		return database.inTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		database.endTransaction();
	}

	@Override
	public boolean isRankingAvailable() {
		return false;
	}

	@Override
	public Cursor queryWithQueryBuilder(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder, String limit, String where) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		// SQLiteQueryBuilder ANDs the appended where text with the selection argument. A where of
		// "a=1" with a selection of "b=?" gives "(a=1) AND (b=?)".
		if (where != null && where.length() > 0) {
			builder.appendWhere(where);
		}

		builder.setTables(table);
		Cursor cursor = query(columns, selection, selectionArgs, groupBy,
				having, sortOrder, limit, builder);
		return cursor;

	}

	private Cursor query(String[] projection, String where,
			String[] whereArgs, String groupBy, String having, String orderBy,
			String limit, SQLiteQueryBuilder builder) {

		// The caught failures are only logged, and null is returned in their place, so callers
		// must handle a null cursor.
		try {
			long rowid = System.currentTimeMillis();
			Cursor cursor = builder.query(database, projection, where,
					whereArgs, groupBy, having, orderBy, limit);
			logTime("select: " + builder.getTables() + " " + where, rowid);
			return cursor;
		} catch (SQLiteDatabaseCorruptException e) {
			Logs.e(TAG, "database corrupt");
		} catch (NullPointerException e) {
			Logs.e(TAG, "database is null");
		} catch (android.database.SQLException e) {
			Logs.e(TAG, "sql exception" + e.getMessage());
		} catch (DatabaseException e) {
			Logs.e(TAG, "database exception" + e.getMessage());
		}
		return null;

	}

	@Override
	public Cursor queryWithQueryBuilder(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder, String limit,
			String where, Map<String, String> projectionMap) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		if (where != null && where.length() > 0) {
			builder.appendWhere(where);
		}
		builder.setTables(table);
		builder.setDistinct(distinct);
		// The projection map translates each requested column name to the SQL expression that the
		// builder emits for it.
		builder.setProjectionMap(projectionMap);
		return query(columns, selection, selectionArgs, groupBy, having,
				sortOrder, limit, builder);

	}

}
