/*
 * Maps the talks_persons link table, which ties a person to a talk in a role named by type_name.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "talks_persons")
public class TalkPerson {

	/**
	 * The constants hold the type_name values, and these differ from their names (TYPE_PRESENTER
	 * is "moderation"), so compare typeName against them.
	 */
	public static final String TYPE_SPEAKER = "speaker";
	public static final String TYPE_PRESENTER = "moderation";
	public static final String TYPE_CONTACT = "contactPerson";

	@DatabaseField(columnName = "person_id")
	public long personID;

	@DatabaseField(columnName = "talk_id")
	public long talkID;

	@DatabaseField(columnName = "type_name")
	public String typeName;
}
