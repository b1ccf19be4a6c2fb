/*
 * Serializable map position with an id, a name, coordinates and a floor.
 */
package de.brirevik.data.model;

import java.io.Serializable;

public class GeoPosition implements Serializable {

	public String name;
	public float x;
	public float y;
	public long geo_id;
	public int floor;

	/**
	 * Should use {@link GeoPosition#GeoPosition(long, float, float) other constructor} instead
	 * */
	@Deprecated
	public GeoPosition(){
		
	}
	
	/**
	 * Shortcut that fills in an empty name and floor 0, so (42, 1.5f, 2f) gives name "" on floor
	 * 0.
	 */
	public GeoPosition(long geo_id, float x, float y){
		this(geo_id, "", x, y, 0);
	}
	
	public GeoPosition(long geo_id, String name,float x, float y, int floor) {
		this.geo_id = geo_id;
		this.name = name;
		this.x = x;
		this.y = y;
		this.floor = floor;
	}
}
