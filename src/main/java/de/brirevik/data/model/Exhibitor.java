/*
 * Maps rows of the exhibitors table, with booth position, postal address, links and product flags,
 * and makes each exhibitor bookmarkable. The bookmark key is EXHIBITOR_TYPE plus _id, and the
 * bookmark label is shortName, not name.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "exhibitors")
public class Exhibitor extends BookmarkableDomainObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;
	@DatabaseField(columnName = "legacyid")
	public String legacyId;

	@DatabaseField(columnName = "name")
	public String name;
	@DatabaseField(columnName = "short_name")
	public String shortName;

	@DatabaseField(columnName = "profile")
	public String profile;

	@DatabaseField(columnName = "poi_name")
	public String poiName;
	/**
	 * boothID is a nullable Long, so a row may leave it empty.
	 */
	@DatabaseField(columnName = "booth_id")
	public Long boothID;
	@DatabaseField(columnName = "area_name")
	public String areaName;
	@DatabaseField(columnName = "area_legacyid")
	public String areaLegacyid;
	@DatabaseField(columnName = "x")
	public Double x;
	@DatabaseField(columnName = "y")
	public Double y;

	@DatabaseField(columnName = "street")
	public String street;
	@DatabaseField(columnName = "street_number")
	public String street_number;
	@DatabaseField(columnName = "city")
	public String city;
	@DatabaseField(columnName = "zip")
	public String zip;
	@DatabaseField(columnName = "country")
	public String country;

	@DatabaseField(columnName = "url")
	public String url;
	@DatabaseField(columnName = "logo")
	public String logo;
	@DatabaseField(columnName = "ihkname")
	public String ihkname;
	@DatabaseField(columnName = "legacy_hall")
	public String legacyHall;
	@DatabaseField(columnName = "address")
	public String address;

	@DatabaseField(columnName = "directlink")
	public String directLink;

	@DatabaseField(columnName = "technologie_produkte")
	public Boolean technologieProdukte;
	@DatabaseField(columnName = "messeneuheit_produkte")
	public Boolean messeneuheitProdukte;

	/**
	 * The Integer and Boolean wrappers keep a missing column value as null instead of 0 or false.
	 */
	@DatabaseField(columnName = "main_booth")
	public Integer mainBooth;

	/**
	 * Has no column, so ORMLite neither reads nor writes it; it stays null unless set after
	 * loading.
	 */
	public Contact contact;

	@Override
	public String getBookmarkType() {
		return Bookmark.EXHIBITOR_TYPE;
	}

	@Override
	public String getBookmarkLabel() {
		return shortName;
	}

	@Override
	public Long getId() {
		return _id;
	}

}
