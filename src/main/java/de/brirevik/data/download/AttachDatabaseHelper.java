package de.brirevik.data.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Static helpers around SQLite ATTACH and DETACH on an already open connection.
 */
public class AttachDatabaseHelper {

    public static String TAG = "AttachDatabaseHelper";

    /**
     * Attach a database to an existing parentDatabase
     * @param parentDatabase database to attach to
     * @param absolutePath absolute path to the database which is to be attached
     * @param attachedDatabase the database which is to be attached
     * @return true if database could be attached
     */
    public static boolean attachDatabase(SQLiteDatabase parentDatabase, String absolutePath, String attachedDatabase) {
        boolean isAttached = true;
        try {
            // Single quotes in the path are doubled so it stays one SQL string literal. The alias
            // is inserted unquoted.
            String attachDbSql = "ATTACH DATABASE '" + absolutePath.replace("'", "''") + "' AS " + attachedDatabase + ";";
            parentDatabase.execSQL(attachDbSql);
        }
        catch (Exception e) {
            // Any failure, including an alias that is already in use, is reported as false instead
            // of being thrown.
            Log.e(TAG, "Failed to attach db");
            isAttached = false;
        }
        return isAttached;
    }

    /**
     * Check if a database has been already attached to a parentDatabase
     * @param parentDatabase database to check attachment
     * @param attachedDatabase database which is to be checked found in attached databases for parentDatabase
     * @return true if attachedDatabase is found in parentDatabase
     */
    public static boolean isAttached(SQLiteDatabase parentDatabase, String attachedDatabase) {
        // A null or closed parent counts as not attached rather than throwing.
        if (parentDatabase==null || !parentDatabase.isOpen()) {
            return false;
        }
        boolean isAttached = false;
        String dbListSql = "PRAGMA database_list;";
        Cursor dbListCursor = parentDatabase.rawQuery(dbListSql, null);
        do {
            if(!dbListCursor.moveToNext()){
                break;
            }
            String attachedDB = dbListCursor.getString(1);
            if(attachedDatabase.equals(attachedDB)) {
                isAttached=true;
                break;
            }
        } while (true);
        dbListCursor.close();
        return isAttached;
    }

    /**
     * Detach a database from parentDatabase
     * @param parentDatabase database to detach from
     * @param attachedDatabase the database which is to be detach
     */
    public static void detachDatabase(SQLiteDatabase parentDatabase, String attachedDatabase) {
        // Unlike attachDatabase, a failure here propagates as an exception.
        String detachDbSql = "DETACH DATABASE '" + attachedDatabase + "';";
        parentDatabase.execSQL(detachDbSql);
    }
}
