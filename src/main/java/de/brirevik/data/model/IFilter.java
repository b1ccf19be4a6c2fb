/*
 * Contract for a serializable, cloneable filter on ORMLite queries with Long ids. It keeps a map
 * from filter id to selected string values, adds its conditions to a given Where clause for a
 * language, and hands out a copy through duplicate.
 */
package de.brirevik.data.model;

import android.content.Context;

import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.util.Map;

public interface IFilter<T> extends Serializable, Cloneable {
	
	public Where<T,Long> getFilter(Where<T,Long> where,Context context,String languageId);

	public Iterable<String[]> getList(Context context);
	
	public Filter getFilter();
	
	public void setFilter(Filter filter);
	
	public void setFilterValues(Map<String,String[]> filterValues);
	
	public boolean hasFilterValues();
	
	public boolean containsFilterValue(String filterId);
	
	public void addFilterValue(String filterId,String[] filterValues);
	
	public int removeFilterValue(String filterId);
	
	public Map<String,String[]> getFilterValues();
	
	public IFilter duplicate();

}
