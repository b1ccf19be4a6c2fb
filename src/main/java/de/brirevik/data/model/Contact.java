/*
 * Maps rows of contacts. _id is a plain string column, not a key, and exhibitorContactsId is a
 * nullable Long, so a row may leave it empty.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "contacts")
public class Contact {
	@DatabaseField(columnName = "_id")
	public String _id;
	@DatabaseField(columnName = "phone")
	public String phone;
	@DatabaseField(columnName = "email")
	public String email;
	@DatabaseField(columnName = "url")
	public String url;
	@DatabaseField(columnName = "exhibitor_contacts_id")
	public Long exhibitorContactsId;
}
