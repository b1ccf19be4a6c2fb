/*
 * Maps rows of beacon_actions, linking a beacon's UUID, major and minor numbers and alias to a url
 * and a proximity string. No field is marked as id, so ORMLite cannot update or delete these rows
 * by id.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "beacon_actions")
public class BeaconAction {

    @DatabaseField(columnName = "BeaconID")
    public String beaconId;

    @DatabaseField(columnName = "UUID")
    public String uuid;

    @DatabaseField(columnName = "Minor")
    public int minor;

    @DatabaseField(columnName = "Major")
    public int major;

    @DatabaseField(columnName = "Alias")
    public String alias;

    @DatabaseField(columnName = "url")
    public String actionUrl;

    @DatabaseField(columnName = "proximity")
    public String proximity;
}
