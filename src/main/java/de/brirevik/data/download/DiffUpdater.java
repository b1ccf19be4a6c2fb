/*
 * Applies a diff database to a local SQLite database. The diff file is first opened on its own
 * connection just long enough to read its table and column names, then attached to the local
 * connection under the alias diffdb. Each diff table whose name starts with insert_ has its rows
 * copied into the local table named without the prefix. Each table starting with delete_ removes
 * local rows whose md5checksum appears in it. The attach must come before any insert or delete,
 * and the detach runs last even when a step throws.
 */
package de.brirevik.data.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.database.DatabaseException;
import de.brirevik.data.util.Logs;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DiffUpdater {
    /**
     * Connection that receives the diff; set once in the constructor, and it also hosts the
     * attached diff file.
     */
    private SQLiteDatabase localDatabase;
    public static String TAG = "DiffUpdater";
    /**
     * Name prefixes that mark a diff table as rows to add or rows to remove; the rest of the name
     * is the target local table, e.g. insert_poi targets main.poi.
     */
    public static final String insertTablePrefix = "insert_";
    public static final String deleteTablePrefix = "delete_";
    /**
     * Schema alias for the attached diff file; applyDiff passes the same text as a literal when
     * attaching.
     */
    public static final String diffDbNamespace = "diffdb";

    public DiffUpdater(SQLiteDatabase localDatabase, IProgressReceiver progressReceiver) {
        this.localDatabase = localDatabase;
        setInMemoryMode(localDatabase);
    }

    /**
     * Apply a difftable to the local database
     * Apply delete and insert statements from the diff table.
     * @param diffDbPath full path to the diff db
     * @return true if applying diff went ok
     */
    public boolean applyDiff(String diffDbPath) {
        boolean success = false;
        if (localDatabase==null || diffDbPath==null) {
            Logs.e("applyDiff", "localDatabase or diffDbPath is null");
        }
        else {
            // The schema is read before attaching, so a path that cannot be opened returns false
            // without touching the local database.
            SimpleDatabaseDescriptor diffDbDescriptor = getDiffDatabaseDescriptor(diffDbPath);
            if(diffDbDescriptor!=null) {
                AttachDatabaseHelper.attachDatabase(localDatabase, diffDbPath, "diffdb");
                try {
                // SchemaAnalyzer returns tables sorted by name, so all delete_ tables are handled
                // before insert_ tables, and tables with neither prefix are skipped.
                for (Iterator<Table> iterator = diffDbDescriptor.tables.iterator(); iterator.hasNext(); ) {
                    Table curTable = iterator.next();
                    String diffTableName = curTable.tableName;
                    // matches needs the whole name to fit the pattern, so this is a starts-with
                    // test.
                    if(diffTableName.matches(insertTablePrefix+".*")) {
                        handleInsert(diffDbDescriptor, curTable, diffTableName);
                    }
                    else if(diffTableName.matches(deleteTablePrefix +".*")) {
                        handleDelete(diffTableName);
                    }
                }
                } finally {
                // Runs even when a table step throws; the exception then propagates and success is
                // never set.
                AttachDatabaseHelper.detachDatabase(localDatabase, diffDbNamespace);
                }
                success = true;
            }
        }
        return success;
    }

    private void handleDelete(String diffTableName) {
        String tableNameWithoutPrefix = diffTableName.replaceFirst(deleteTablePrefix, "");
        // Rows are matched only by md5checksum, so both the local table and the delete table need
        // that column.
        int deleteCount = localDatabase.delete("main."+quoteIdentifier(tableNameWithoutPrefix), "md5checksum in (select md5checksum from "+diffDbNamespace +"."+quoteIdentifier(diffTableName)+")", null);
        Log.d(TAG, "deleted "+deleteCount+" in table "+ tableNameWithoutPrefix);
    }

    private void handleInsert(SimpleDatabaseDescriptor diffDbDescriptor, Table curTable, String diffTableName) {
        String tableNameWithoutPrefix = diffTableName.replaceFirst(insertTablePrefix, "");
        String commaSeparatedFields = commaSeparatedColumnListOfTable(curTable.columns);
        // Looked up by the unprefixed name in the diff schema and used only as the ContentValues
        // capacity hint; it is 0 when that name is absent, which still works.
        int numberOfFields = numberOfTableFields(diffDbDescriptor, tableNameWithoutPrefix);
        String selectAllOfDiffTable = "select "+commaSeparatedFields+" from "+diffDbNamespace+"."+quoteIdentifier(diffTableName);
        // Wraps all row inserts of this table in one transaction, so they are committed together
        // at the end.
        localDatabase.beginTransaction();
        Cursor selectDiffCursor = localDatabase.rawQuery(selectAllOfDiffTable, null);
        int inserCount = 0;
        while (selectDiffCursor.moveToNext()) {
            // SQLiteDatabase.insert returns -1 when a row is rejected, so only accepted rows are
            // counted and a bad row does not stop the loop.
            long insertId = insert(tableNameWithoutPrefix, numberOfFields, selectDiffCursor);
            if(insertId>=0) {
                ++inserCount;
            }
        }
        Log.d(TAG, "inserted "+inserCount+ " in table"+ tableNameWithoutPrefix);
        selectDiffCursor.close();
        localDatabase.setTransactionSuccessful();
        localDatabase.endTransaction();
    }

    private long insert(String tableNameWithoutPrefix, int numberOfFields, Cursor selectDiffCursor) {
        ContentValues contentValues = new ContentValues(numberOfFields);
        for (int i = 0; i < selectDiffCursor.getColumnCount(); i++) {
            String key = quoteIdentifier(selectDiffCursor.getColumnName(i));
            // Blobs keep their bytes. Every other type, numbers included, is passed as text, and
            // SQL NULL arrives as null from getString.
            if (selectDiffCursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                contentValues.put(key, selectDiffCursor.getBlob(i));
            } else {
                contentValues.put(key, selectDiffCursor.getString(i));
            }
        }
        return localDatabase.insert("main." + quoteIdentifier(tableNameWithoutPrefix), null, contentValues);
    }

    private static String quoteIdentifier(String name) {
        // Wraps a name in double quotes and doubles any inner quote, e.g. my"tab becomes
        // "my""tab".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void setInMemoryMode(SQLiteDatabase database) {
        Cursor synced = database.rawQuery("PRAGMA synchronous = OFF", null);
        synced.moveToFirst();
        synced.close();
        Cursor journalMode = database.rawQuery("PRAGMA journal_mode=MEMORY", null);
        journalMode.moveToFirst();
        journalMode.close();
    }

    private SQLiteDatabase openDiffDB(String myPath) {
        SQLiteDatabase checkDB = null;
        boolean failed = false;
        try {
            // Flags 0 is SQLiteDatabase.OPEN_READWRITE, so the file must already exist; it is not
            // created.
            checkDB = open(new File(myPath),0);
        } catch (SQLException e) {
            failed = true;
            Log.e(TAG, "error with path "+myPath +" "+e.getMessage());
            try {
                if(checkDB != null && checkDB.isOpen()) {
                    checkDB.close();
                }
            } catch (Exception ex2) {}
        }
        // On failure null goes back to getDiffDatabaseDescriptor, which logs and returns no
        // descriptor.
        if(failed)
            return null;
        setInMemoryMode(checkDB);
        return checkDB;
    }

    private synchronized SQLiteDatabase open(File dbPath, final int flags) throws DatabaseException {
        return SQLiteDatabase.openDatabase(dbPath.getAbsolutePath(), null, flags);
    }

    private SimpleDatabaseDescriptor getDiffDatabaseDescriptor(String diffDbPath) {
        SQLiteDatabase diffDB = openDiffDB(diffDbPath);
        SimpleDatabaseDescriptor diffDbDescriptor;
        if(diffDB==null) {
            Logs.e(TAG, "Failed to open diff db: " + diffDbPath+ " error: ");
            diffDbDescriptor = null;
        }
        else {
            // false skips the dbmetainfo lookup, since only table and column names are needed; the
            // connection is closed before the file is attached elsewhere.
            diffDbDescriptor = SchemaAnalyzer.getDbScheme(diffDB, false);
            diffDB.close();
        }
        return diffDbDescriptor;
    }

    private String commaSeparatedColumnListOfTable(List<Column> columns) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<columns.size();++i) {
            // Example: columns a and b give "a","b", and an empty list gives an empty string.
            stringBuilder.append(quoteIdentifier(columns.get(i).columnName));
            if(i<columns.size()-1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    private int numberOfTableFields(SimpleDatabaseDescriptor dbDescriptor, String tableName) {
        int numColumns=0;
        for (Iterator<Table> iterator = dbDescriptor.tables.iterator(); iterator.hasNext(); ) {
            Table curTable = iterator.next();
            // Exact, case-sensitive match; the first table with that name wins.
            if(tableName.equals(curTable.tableName)) {
                numColumns = curTable.getNumColumns();
                break;
            }
        }
        return numColumns;
    }
}
