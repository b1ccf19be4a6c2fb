/*
 * Maps rows of talks_ft to a single long id, which is the key.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "talks_ft")
public class EventFT {

    public EventFT() {
    }

    @DatabaseField(id = true, columnName = "id")
    public long id;
}
