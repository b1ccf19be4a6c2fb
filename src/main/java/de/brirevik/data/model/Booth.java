/*
 * Maps rows of the booths table and builds a display name from the area and booth names.
 */
package de.brirevik.data.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "booths")
public class Booth implements Serializable {
	
	public static final String ID = "geo_id";
	@DatabaseField(columnName = ID, id = true)
	public long _id;
	
	@DatabaseField(columnName = "geo_id")
	public long geo_id;
	@DatabaseField(columnName = "poi_name")
	public String name;
	@DatabaseField(columnName = "floor")
	public int floor;
	@DatabaseField(columnName = "x")
	public float x;
	@DatabaseField(columnName = "y")
	public float y;
	@DatabaseField(columnName = "area_legacyid")
	public String areaLegacyId;
	@DatabaseField(columnName = "area_name")
	public String areaName;

	/**
	 * Joins the non-empty parts with " - ": area "Hall 4" and name "B12" give "Hall 4 - B12", a
	 * name alone gives "B12", and both empty give "".
	 */
	public String getBoothFullName() {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(areaName)) {
			sb.append(areaName);
		}

		if (!TextUtils.isEmpty(name)) {
			if (!TextUtils.isEmpty(areaName)) {
				sb.append(" - ");
			}
			sb.append(name);
		}
		return sb.toString();
	}
}
