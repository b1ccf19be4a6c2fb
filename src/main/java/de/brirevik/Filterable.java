package de.brirevik;

import de.brirevik.data.model.IFilter;

import java.util.List;

/**
 * This interface is used for working with Filters. 
 *
 */
public interface Filterable {
	
	/**
	 * Returns the filter ID
	 * 
	 * @return the filter ID.
	 */
	String getFilterId();
	
	/**
	 * Returns the currrent filters with which the view will be filtered.
	 * 
	 * @return list with filter
	 */
	List<IFilter> getFilterList();
	
	/**
	 * Sets the filter with which the view will be filtered.
	 * 
	 * @param filterList The IFilter list to be set.
	 */
	void setFilterList(List<IFilter> filterList);
	
}
