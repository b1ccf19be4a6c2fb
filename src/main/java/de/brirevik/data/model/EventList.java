/*
 * Maps the talks table for list display and makes each talk bookmarkable, with TALK_TYPE as type,
 * its name as label and _id as id. A Bookmark matches a talk by that type and id.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "talks")
public class EventList extends BookmarkableDomainObject {

	/**
	 * Known values for the track column.
	 */
	public static final String TRACK_CEBIT = "cebit";
	public static final String TRACK_CGC = "cgc";
	
	
	@DatabaseField(columnName = "_id", id = true)
	public long _id;
	@DatabaseField(columnName = "legacyid")
	public String legacyId;
	@DatabaseField(columnName = "name")
	public String name;
	@DatabaseField(columnName = "track")
	public String track;
	@DatabaseField(columnName = "parent_id")
	public Long parent_id;

	@DatabaseField(columnName = "poi_name")
	public String poiName;
	@DatabaseField(columnName = "geo_id")
	public Long geoID;
	@DatabaseField(columnName = "area_name")
	public String areaName;
	@DatabaseField(columnName = "area_legacyid")
	public String areaLegacyid;

	@DatabaseField(columnName = "x")
	public Double x;
	@DatabaseField(columnName = "y")
	public Double y;

	/**
	 * Both dates are stored as text in BaseObject's DATETIME pattern, so start_date and end_date
	 * must be written in exactly that shape to load.
	 */
	@DatabaseField(columnName = "start_date", dataType = DataType.DATE_STRING, format = BaseObject.DATETIME)
	public Date startDate;

	@DatabaseField(columnName = "end_date", dataType = DataType.DATE_STRING, format = BaseObject.DATETIME)
	public Date endDate;
	@DatabaseField(columnName = "start_time_valid")
	public Boolean startTimeValid;
	@DatabaseField(columnName = "end_time_valid")
	public boolean endTimeValid;

	@DatabaseField(columnName = "is_blockevent")
	public Boolean isBlockEvent;

	@Override
	public String getBookmarkType() {
		return Bookmark.TALK_TYPE;
	}

	@Override
	public String getBookmarkLabel() {
		return name;
	}

	@Override
	public Long getId() {
		return _id;
	}

}
