/*
 * Maps the dbmetainfo table, which describes one database, keyed by its name, with its schema
 * version, data version, a flag and its language.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "dbmetainfo")
public class DBMetaInfo {

    @DatabaseField(columnName = "dbschemaversion")
    public String mDBSchemaVersion;

    @DatabaseField(columnName = "dbversion")
    public int mDBVersion;

    @DatabaseField(columnName = "flag")
    public String mFlag;

    @DatabaseField(columnName = "language")
    public String mLanguage;

    @DatabaseField(columnName = "dbname", id = true)
    public String mDBName;

    /**
     * Valid only when both schema version and language were read; dbversion and flag are not
     * checked.
     */
    public boolean isValidDBMetaInfo() {
        return mDBSchemaVersion != null && mLanguage != null;
    }

    @Override
    public String toString() {
        return "dbName:" + mDBName + "-dbSchemaVersion:" + mDBSchemaVersion + "-mDBVersion:"
                + mDBVersion + "-language:" + mLanguage;
    }
}
