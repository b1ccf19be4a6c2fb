/*
 * Declares the database operations the data layer uses, so callers work against this type and not
 * against android.database.sqlite.SQLiteDatabase itself. The methods fall into groups: getting and
 * opening a handle, reads and writes whose parameters follow the SQLiteDatabase calls of the same
 * names, transaction control, and query-builder queries. AbstractDatabaseAdapter gets its handle
 * through DataConfigHolder and opens it on its own database file.
 */
package de.brirevik.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

/**
 * A database handle. The instance set in DataConfigHolder also works as a factory through
 * getDatabaseImplementation.
 */
public interface ISQLiteDatabase {

	public ISQLiteDatabase getDatabaseImplementation(Context context, String databaseName, int version);

	public void managedOpen(LinkedList<String> onCreateCommands, LinkedList<String> onUpgradeCommands);

	public void managedClose();

	public void execSQL(String sql);

	public boolean isOpen();

	public String getPath();

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String sortOrder);

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String sortOrder, String limit);

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit);

	public Cursor rawQuery(String sql, String[] selectionArgs);

	public long insert(String table, String nullColumnHack, ContentValues values);

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs);

	public int delete(String table, String whereClause, String[] whereArgs);

	public long executeStatementWithBind(String sql, String[] columns);

	public void openAndSetDatabase(File databaseFile);

	/**
	 * AbstractDatabaseAdapter.openAndSetDatabase passes its getDBFile() result and the caller's
	 * flags to this form.
	 */
	public void openAndSetDatabase(File databaseFile, int flags);

	public void close();

	public void beginTransaction();

	public boolean inTransaction();

	public void setTransactionSuccessful();

	public void endTransaction();

	public boolean isRankingAvailable();

	public Cursor queryWithQueryBuilder(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder, String limit, String where);

	public Cursor queryWithQueryBuilder(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder, String limit, String where, Map<String, String> projectionMap);

	public int getOpenReadWriteFlag();

	/**
	 * EncryptedDatabase passes its keyphrase here from its constructor, right after the handle is
	 * created.
	 */
	public void setPassword(String passWord);
}
