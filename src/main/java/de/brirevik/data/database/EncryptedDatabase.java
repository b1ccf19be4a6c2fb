package de.brirevik.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens plain SQLite: no cipher engine (SQLCipher) exists in this build, so the keyphrase goes to
 * setPassword, which ignores it.
 */
public class EncryptedDatabase extends RegularDatabase {

	public EncryptedDatabase(Context context, String databaseName, String keyphrase, SQLiteDatabase.CursorFactory factory,
			int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		setPassword(keyphrase);
	}
}
