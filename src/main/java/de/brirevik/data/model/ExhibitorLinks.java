/*
 * Maps rows of exhibitor_links, each a typed url tied to one exhibitor by exhibitor_id; _id is an
 * ordinary column, not a key.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "exhibitor_links")
public class ExhibitorLinks {
	@DatabaseField(columnName = "_id")
	public long _id;
	@DatabaseField(columnName = "exhibitor_id")
	public long exhibitorId;
	@DatabaseField(columnName = "type")
	public String type;
	@DatabaseField(columnName = "url")
	public String url;
}
