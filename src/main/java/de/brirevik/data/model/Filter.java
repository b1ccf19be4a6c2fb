/*
 * Serializable description of one filter, which IFilter implementations hold through getFilter and
 * setFilter.
 */
package de.brirevik.data.model;

import java.io.Serializable;

public class Filter implements Serializable {
	
	public String label;
	public String labelAll;
	public String id;
	public String style;
	public String filterClass;
	
	public boolean include=false;
	public boolean simple;
	
}
