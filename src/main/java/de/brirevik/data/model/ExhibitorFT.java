/*
 * Maps rows of exhibitors_ft to a single long id, which is the key.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "exhibitors_ft")
public class ExhibitorFT {

    public ExhibitorFT() {
    }

    @DatabaseField(id = true, columnName =  "id")
    public long id;
}
