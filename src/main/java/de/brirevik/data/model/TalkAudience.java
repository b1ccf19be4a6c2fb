/*
 * Maps the talks_zielgruppen link table, pairing a talk_id with an event_type_id per row.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "talks_zielgruppen")
public class TalkAudience extends BaseObject {

	/**
	 * Declared without an ORMLite id field.
	 */
	@DatabaseField(columnName = "talk_id")
	public long talk_id;

	@DatabaseField(columnName = "event_type_id")
	public long eventTypeId;

}
