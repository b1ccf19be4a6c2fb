/*
 * Maps rows of event_types: a label with a hierarchy string and a sorttext column, keyed by _id.
 * Event holds one as topic without a column.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "event_types")
public class EventType extends BaseObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;
	@DatabaseField(columnName = "hierarchy")
	public String hierarchy;
	@DatabaseField(columnName = "label")
	public String label;
	@DatabaseField(columnName = "sorttext")
	public String sorttext;

}
