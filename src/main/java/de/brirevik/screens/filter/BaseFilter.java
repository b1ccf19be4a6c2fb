/*
 * Holds the selection state shared by the filters: a map from each selected key to its key and
 * label pair, a list of keys that subclasses read when building queries, and the Filter
 * configuration. setFilterValues replaces both collections, addFilterValue and removeFilterValue
 * change both together, and duplicate makes a copy whose selections can change independently.
 */
package de.brirevik.screens.filter;

import de.brirevik.data.model.Filter;
import de.brirevik.data.model.IFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFilter<T> implements IFilter<T> {
    /**
     * Starts empty so subclasses can test isEmpty before any value is set; addFilterValue appends
     * to it even when the key is already present, while the map keeps a single entry per key.
     */
    protected List<String> filter = new ArrayList<String>();
    protected Map<String, String[]> filterValues;
	Filter filterConfig;

    @Override
    public Filter getFilter() {
        return filterConfig;
    }

	@Override
	public void setFilter(Filter filterConfig) {
		this.filterConfig = filterConfig;
	}

    @Override
    public void setFilterValues(Map<String, String[]> filterMap) {
        filterValues = filterMap;
        // The list is rebuilt from the map's keys, so its order follows the map's iteration order
        // rather than the order of selection.
        filter = new ArrayList<String>(filterValues.keySet());
	}

    @Override
    public Map<String, String[]> getFilterValues() {
        return filterValues;
	}

    @Override
    public void addFilterValue(String key, String[] entry) {
        // The map stays null until the first value is added or set, so it is created here on
        // demand.
        if(filterValues == null) {
            filterValues = new HashMap<String, String[]>();
        }
        filterValues.put(key, entry);
        filter.add(key);
    }

    @Override
    public boolean containsFilterValue(String key) {
        return filter != null && filter.contains(key);
    }

    @Override
    public boolean hasFilterValues() {
        return filterValues != null && filterValues.size() > 0;
    }

    @Override
    public int removeFilterValue(String key) {
        // Both collections lose the key, and the return value is the number of keys left in the
        // map, for example 0 once the last selection is removed.
        filterValues.remove(key);
        filter.remove(key);
        return filterValues.size();
    }

    @Override
    public IFilter duplicate() {
        IFilter filter = null;
        try {
            // clone is shallow, so the map is copied and the clone's key list is rebuilt from it,
            // or copied when there is no map yet.
            // This keeps the clone's selections separate. If cloning is refused, null is returned.
            filter = (IFilter) this.clone();
            if(filterValues != null) {
                filter.setFilterValues(new HashMap<String, String[]>(filterValues));
            } else {
                ((BaseFilter<?>) filter).filter = new ArrayList<String>(this.filter);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            filter = null;
        }
        return filter;
    }
}
