/*
 * Maps rows of person_links, each a typed url tied to one person by person_id; _id is an ordinary
 * column, not a key.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "person_links")
public class PersonLinks {
    @DatabaseField(columnName = "_id")
    public long _id;
    @DatabaseField(columnName = "person_id")
    public long personId;
    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "url")
    public String url;
}
