/*
 * Maps rows of persons_ft to one long id column, which is not marked as a key.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "persons_ft")
public class PersonFT {

	public PersonFT() {
	}

	@DatabaseField(columnName = "id")
	public long _id;

}
