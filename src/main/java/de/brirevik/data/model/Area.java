/*
 * Maps rows of the areas table; geo_id is the primary key and is stored in the _id column.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "areas")
public class Area {

	public static final String ID = "_id";
	@DatabaseField(columnName = ID, id = true)
	public long geo_id;

	@DatabaseField(columnName = "name")
	public String name;
}
