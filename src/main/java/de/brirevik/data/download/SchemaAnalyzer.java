package de.brirevik.data.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class SchemaAnalyzer {

    /**
     * Query scheme information of a database including tables
     * @param db database to query
     * @param getMetaInfo whether to also read the dbmetainfo table
     * @return scheme information of db
     */
    public static SimpleDatabaseDescriptor getDbScheme(SQLiteDatabase db, boolean getMetaInfo) {
        // Metadata is filled first, then tables are appended to the same descriptor object.
        SimpleDatabaseDescriptor dbDescriptor = new SimpleDatabaseDescriptor();
        if (getMetaInfo) {
            dbDescriptor = getMetaInfo(db, dbDescriptor);
        }
        return addTables(db, dbDescriptor);
    }

    /**
     * Query scheme information of a database including tables
     * @param db database to query
     * @param tableNames tables to query scheme info for
     * @return scheme information of db limited to tableNames
     */
    public static SimpleDatabaseDescriptor getDbScheme(SQLiteDatabase db, String[] tableNames) {
        SimpleDatabaseDescriptor dbDescriptor = new SimpleDatabaseDescriptor();

        String tableParams = "";
        if (tableNames != null) {
            for (int i = 0; i < tableNames.length; i++) {
                // Each name is put in single quotes with inner quotes doubled; after the trailing
                // comma is cut, poi and o'x build 'poi','o''x'.
                tableParams += "'" + tableNames[i].replace("'", "''") + "',";
            }

            if(tableParams.length() > 0) {
                tableParams = tableParams.substring(0, tableParams.length()-1);
            }
        }

        // at least empty quotes are set if no parameter is provided
        if(tableParams.length() == 0) {
            tableParams = "''";
            Log.e("SchemaAnalyzer", "No parameter found for querying specific tables.");
        }

        // The built list is pasted straight into the IN clause of the table query.
        return addTables(db, dbDescriptor, tableParams);

    }

    private static SimpleDatabaseDescriptor addTables(SQLiteDatabase db, SimpleDatabaseDescriptor dbDescriptor) {
        // query all tables
        String tableSelect =  "SELECT name FROM sqlite_master WHERE type IN ('table','view') AND name NOT LIKE 'sqlite_%' " +
                " UNION ALL SELECT name FROM sqlite_temp_master WHERE type IN ('table','view') ORDER BY 1 ";

        // for each table a column info query  (pragma table_info('tablename')) is executed. The execution itself
        // inside the while loop is done by the helper method (addColumns)
        Cursor curTableSelect = queryDatabase(db, tableSelect);
        while(curTableSelect.moveToNext()) {
            String tableName = curTableSelect.getString(0);
            Table table = new Table();
            table.tableName=tableName;
            table = addColumns(db, table);
            dbDescriptor.tables.add(table);
        }
        curTableSelect.close();
        return dbDescriptor;
    }

    private static SimpleDatabaseDescriptor addTables(SQLiteDatabase db, SimpleDatabaseDescriptor dbDescriptor, String tableNames) {
        // query selected tables only
        String tableSelect =  "SELECT name FROM sqlite_master WHERE type IN ('table','view') AND name NOT LIKE 'sqlite_%' " +
                "AND name IN (" +tableNames+ ") " +
                " UNION ALL SELECT name FROM sqlite_temp_master WHERE type IN ('table','view') ORDER BY 1 ";

        // The IN filter applies only to sqlite_master; rows from sqlite_temp_master are added
        // without it.
        Cursor curTableSelect = queryDatabase(db, tableSelect);
        while(curTableSelect.moveToNext()) {
            String tableName = curTableSelect.getString(0);
            Table table = new Table();
            table.tableName=tableName;
            table = addColumns(db, table);
            dbDescriptor.tables.add(table);
        }
        curTableSelect.close();
        return dbDescriptor;
    }

    private static Table addColumns(SQLiteDatabase db, Table table) {
        String columnSelect = "PRAGMA table_info(\"" + table.tableName.replace("\"", "\"\"") + "\")";
        Cursor curColumnSelect = queryDatabase(db, columnSelect);

        // for every field of the table
        boolean hasMd5ChecksumField = false;
        while(curColumnSelect.moveToNext()) {
            Column col = new Column();
            // Column 1 of the table_info result holds the column name; the check for md5checksum
            // is exact and case-sensitive.
            col.columnName=curColumnSelect.getString(1);
            if("md5checksum".equals(col.columnName)) {
                hasMd5ChecksumField = true;
            }
            table.columns.add(col);
        }
        // Stored on the table either way; a missing checksum column only logs a warning and the
        // table is still kept.
        table.hasMd5Checksum=hasMd5ChecksumField;
        if(!hasMd5ChecksumField) {
            Log.e(SchemaAnalyzer.class.getName(), "Warning: Table " + table.tableName + " has missing field md5checksum.");
        }
        curColumnSelect.close();
        return table;
    }

    private static SimpleDatabaseDescriptor getMetaInfo(SQLiteDatabase db, SimpleDatabaseDescriptor dbDescriptor) {
        Cursor curDBInfoSelect = null;
        try {
            // Only the first row is read. If dbmetainfo is missing, the SQLiteException is logged
            // and the descriptor keeps null fields.
            String dbInfoSelect = "SELECT dbschemaversion, dbversion, dbname, language FROM dbmetainfo";
            curDBInfoSelect = queryDatabase(db, dbInfoSelect);
            if(curDBInfoSelect==null) {
                Log.e("getMetaInfo","cursor is null");
            }
            else {
                if (curDBInfoSelect.moveToFirst()) {
                    dbDescriptor.schemaVersion = curDBInfoSelect.getString(0);
                    dbDescriptor.dbVersion = curDBInfoSelect.getString(1);
                    dbDescriptor.dbName = curDBInfoSelect.getString(2);
                    dbDescriptor.language = curDBInfoSelect.getString(3);
                }
            }
        }
        catch (SQLiteException e) {
            Log.e(SchemaAnalyzer.class.getName(), e.getMessage());
        }
        finally {
            if (curDBInfoSelect != null)
                curDBInfoSelect.close();
        }
        return dbDescriptor;
    }

    /**
     * Returns the rawQuery cursor unchanged and only logs when it is null.
     */
    private static Cursor queryDatabase(SQLiteDatabase db, String statement) {
        Cursor curDBInfoSelect = db.rawQuery(statement, null);
        if(curDBInfoSelect==null) {
            Log.e(SchemaAnalyzer.class.getName(), "Failed to query db meta info.");
            curDBInfoSelect = null;
        }
        return curDBInfoSelect;
    }
}
