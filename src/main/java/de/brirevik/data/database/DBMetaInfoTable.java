package de.brirevik.data.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Database meta data details of content.
 */
public final class DBMetaInfoTable {

	/**
	 * Name of the table.
	 */
	public static final String TABLE_NAME = "dbmetainfo";

	/**
	 * Quick access to table columns.
	 */
	public interface Col {
		/** Database name. */
		public static final String DB_NAME = "dbname";

		/** Database layout version. */
		public static final String DB_SCHEMA_VERSION = "dbschemaversion";

		/** Database content version. */
		public static final String DB_VERSION = "dbversion";

		/** Database for a specific event, seminar. */
		public static final String FLAG = "flag";

		/** Database for a specific language. */
		public static final String LANGUAGE = "language";
	}

	/**
	 * Cursor helper for DBMetaInfo mapping
	 */
	public interface DomainObjectCursor {
		/**
		 * The column order here must match the positions in IDX.
		 */
		public static final String QUERY = "SELECT " + Col.DB_NAME + "," + Col.DB_SCHEMA_VERSION + "," + Col.DB_VERSION + "," + Col.FLAG + "," + Col.LANGUAGE
				+ " FROM " + TABLE_NAME;
		/**
		 * Maps a column name to its cursor index in QUERY. For example, IDX.get(Col.LANGUAGE)
		 * gives 4. The map is read-only after it is built.
		 */
		public static final Map<String, Integer> IDX = Collections.unmodifiableMap(new HashMap<String, Integer>() {
			private static final long serialVersionUID = 1L;
			{
				put(DBMetaInfoTable.Col.DB_NAME, 0);
				put(DBMetaInfoTable.Col.DB_SCHEMA_VERSION, 1);
				put(DBMetaInfoTable.Col.DB_VERSION, 2);
				put(DBMetaInfoTable.Col.FLAG, 3);
				put(DBMetaInfoTable.Col.LANGUAGE, 4);
			}
		});
	}

}
