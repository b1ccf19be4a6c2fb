/*
 * Detail form of a talk, read from the same talks table as EventList, adding text, location,
 * stream and fee columns. countTalks, parent and topic have no column and stay unset unless code
 * fills them after loading.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "talks")
public class Event extends EventList {
	@DatabaseField(columnName = "sub_title")
	public String subTitle;
	@DatabaseField(columnName = "description")
	public String description;
	@DatabaseField(columnName = "language")
	public String language;

	public long countTalks;
	public Event parent;
	public EventType topic;

	@DatabaseField(columnName = "type_name")
	public String eventTypeName;

	/**
	 * geoID, x, y and floor here are fields separate from EventList's, and x, y and floor are read
	 * as strings. Access through an EventList reference reaches the parent's fields instead.
	 */
	@DatabaseField(columnName = "geo_id")
	public Long geoID;

	@DatabaseField(columnName = "x")
	public String x;
	@DatabaseField(columnName = "y")
	public String y;
	@DatabaseField(columnName = "floor")
	public String floor;

	@DatabaseField(columnName = "livestream")
	public String livestream;

	@DatabaseField(columnName = "simultaneous_translation")
	public String simultaneousTranslation;

	@DatabaseField(columnName = "livestream")
	public String liveStream;
	@DatabaseField(columnName = "fee")
	public String fee;
	@DatabaseField(columnName = "registration_url")
	public String registrationUrl;

	@DatabaseField(columnName = "is_blockevent")
	public Boolean isBlockEvent;

	@DatabaseField(columnName = "fee_required")
	public Boolean feeRequired;

}
