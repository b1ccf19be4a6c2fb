/*
 * Persists an event in the ORMLite table appevent, filled from JSON through Gson, and exposes it
 * for bookmarking with its title as label. The day is kept as text in date, while from and to hold
 * full Date values.
 */
package de.brirevik.data.model.appinapp;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.brirevik.data.model.BookmarkableDomainObject;

import java.util.Date;

@DatabaseTable(tableName = "appevent")
public class AppEvent extends BookmarkableDomainObject {

	@DatabaseField(id = true, columnName = "_id")
	@SerializedName("legacyID")
	public String _id;

	@DatabaseField(columnName = "title")
	public String title;

	@DatabaseField(columnName = "date")
	public String date;

	@DatabaseField(columnName = "from")
	public Date from;

	@DatabaseField(columnName = "to")
	public Date to;

	@DatabaseField(columnName = "room")
	public String room;

	@DatabaseField(columnName = "roomDN")
	public String roomDN;

	@DatabaseField(columnName = "description")
	public String description;

	@DatabaseField(columnName = "category")
	public String category;

	@Override
	public String getBookmarkType() {
		return "com.prisaza.dm.dmvenue.domain.AppEvent";
	}

	@Override
	public String getBookmarkLabel() {
		return title;
	}

	@Override
	public Long getId() {
		// Parses the string key as a decimal long, so a null or non-numeric _id throws
		// NumberFormatException.
		return Long.valueOf(_id);
	}

}
