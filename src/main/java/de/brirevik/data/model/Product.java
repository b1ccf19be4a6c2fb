/*
 * Maps one row of the products table to an ORMLite entity that can also be bookmarked. Bookmark
 * code gets a fixed type string, the product name as its label and the numeric _id as its id.
 * Besides the text columns describing the product, exhibitor, area and POI, it holds two int
 * columns that act as flags.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "products")
public class Product extends BookmarkableDomainObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;
	
	@DatabaseField(columnName = "name")
	public String name;
	@DatabaseField(columnName = "description")
	public String description;
	@DatabaseField(columnName = "exhibitor_id")
	public String exhibitorID;
	@DatabaseField(columnName = "exhibitor_name")
	public String exhibitorName;
	@DatabaseField(columnName = "exhibitor_short_name")
	public String exhibitorShortName;
	@DatabaseField(columnName = "image_uri")
	public String logo;
	@DatabaseField(columnName = "area_name")
	public String areaName;
	@DatabaseField(columnName = "poi_name")
	public String poiName;
	@DatabaseField(columnName = "product_categories")
	public String category;
	@DatabaseField(columnName = "legacyid")
	public String legacyId;

	/**
	 * Loaded from product_is_new even though the field is named premierProject, so queries and UI
	 * code must use the column name.
	 */
	@DatabaseField(columnName = "product_is_new")
	public int premierProject;
	
	@DatabaseField(columnName = "technologie_produkte")
	public int feProject;

	/**
	 * ProductWithCategory returns the same string, so bookmarks made from either class share one
	 * type and can match on id.
	 */
	@Override
	public String getBookmarkType() {
		return "com.prisaza.dm.dmvenue.domain.Product";
	}

	@Override
	public String getBookmarkLabel() {
		return name;
	}

	/**
	 * Boxes the primitive _id, so the result is never null.
	 */
	@Override
	public Long getId() {
		return _id;
	}
}
