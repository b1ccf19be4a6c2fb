/*
 * Builds a vertical filter form from Filter configuration entries and tracks which filters the
 * user has turned on. A loader reads the configuration for filterConfigId in the background;
 * populateList then lays out margins, filter rows grouped by kind, and a reset button. Each row's
 * callback updates filterList, which maps a configuration id to the IFilter holding its chosen
 * values; IFilter objects are created by reflection from the configured class name and reused once
 * stored. filterConfigId must be set before loading, since a null id yields no configuration and
 * the view is then left unchanged.
 */
package de.brirevik.screens.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.BaseAsyncTaskLoader;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.model.Filter;
import de.brirevik.data.model.IFilter;
import de.brirevik.ui.BaseViewGroup;
import de.brirevik.ui.ButtonView;
import de.brirevik.ui.DoubleLineLinkView;
import de.brirevik.ui.ListItem;
import de.brirevik.ui.MarginView;
import de.brirevik.ui.OptionsView;
import de.brirevik.ui.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterContainer extends BaseViewGroup implements LoaderManager.LoaderCallbacks<List<Filter>>, Trackable {
    /**
     * Keyed by Filter.id; a filter stays in it only while it has a current selection, and the
     * reset button clears it.
     */
    private Map<String, IFilter> filterList = new HashMap<String, IFilter>();
	/**
	 * Selects which configuration Config returns; it is read by both the loader and the reset
	 * button.
	 */
	protected String filterConfigId;
	/**
	 * Fragment passed to link rows as the origin of the filterlist navigation.
	 */
	private Fragment caller;
	/**
	 * Passed to the reset tracker when all filters are cleared.
	 */
	private TrackType trackType;

	public FilterContainer(Context context) {
		super(context);
	}

	public FilterContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {
		this.setOrientation(VERTICAL);
	}

	public void setFilterList(Map<String, IFilter> filterList) {
		this.filterList = filterList;
	}

	public Map<String, IFilter> getFilterList() {
		return filterList;
	}

	public void setFilterConfigId(String id) {
		filterConfigId = id;
	}

	@Override
	public Loader<List<Filter>> onCreateLoader(int id, Bundle args) {
		return new BaseAsyncTaskLoader<List<Filter>>(getContext()) {
			@Override
			public List<Filter> loadInBackground() {
				// Runs off the main thread; a null id gives null data, which populateList ignores.
				return (filterConfigId != null) ? Config.instance(getContext()).getFilter(filterConfigId) : null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<Filter>> loader, List<Filter> data) {
        populateList(data);
	}

    @Override
    public void onLoaderReset(Loader<List<Filter>> loader) {

    }

    protected void populateList(List<Filter> data) {
        // Null data leaves the existing rows in place; otherwise every view is removed first, so a
        // repeated load or a reset does not stack duplicate rows.
        if(data != null) {
            removeAllViews();
            addMargin();
            addFilter(data);
            addResetButton();
        }
    }

    private void addResetButton() {
		ButtonView resetFilter = new ButtonView(getContext());
		resetFilter.setBackgroundColor(getResources().getColor(R.color.white));
		resetFilter.setHeadline(getContext().getString(R.string.filter_button_reset_all));
		resetFilter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// filterList is cleared before rebuilding because rows read their checked state
				// from it; the configuration is then read again directly on the click thread
				// rather than through the loader.
				AnalyticsHelper.filterResetTracker(trackType);
				filterList.clear();
				List<Filter> filterListConfig = (filterConfigId != null) ? Config.instance(getContext()).getFilter(filterConfigId) : null;
                populateList(filterListConfig);
			}
		});
		addView(resetFilter);
	}

	private void addMargin() {
		MarginView mv = new MarginView(getContext());
		mv.setAttributeSet(R.color.clouds, -1, (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
		addView(mv);
	}

	private void addFilter(List<Filter> data) {
        // Counts rows added across all groups; it is read only by addDoubleLineLinkView, where a
        // zero value hides the top border of the first link row.
        int nodesRootChilds = 0;

 	    // order: 1. simple switches 2. filters with link 3. filters with inline list 4. other simple filters
        for(int type = 0; type < 4 ; type++) {
            // Each pass scans all entries and keeps one kind; the four conditions cover every
            // combination of simple, include and switch style, so each entry lands in exactly one
            // group.
            boolean addedNewFilter = false;

            for(final Filter filter : data) {
                boolean addFilterItem = false;

                if(type == 0) {
                    addFilterItem = filter.simple && "switch".equals(filter.style);
                } else if(type == 1) {
                    addFilterItem = !filter.simple && !filter.include;
                } else if(type == 2) {
                    addFilterItem = !filter.simple && filter.include;
                } else if(type == 3) {
                    addFilterItem = filter.simple && !"switch".equals(filter.style);
                }

                if(addFilterItem) {
                    addedNewFilter = true;
                    if(filter.simple) {
                        addSimpleFilterItem(filter, nodesRootChilds);
                    } else {
                        addMultipleFilterItem(filter, nodesRootChilds);
                    }
                    nodesRootChilds++;
                }
            }
            // A margin follows a group only if it gained rows, so an empty kind leaves no gap.
            if(addedNewFilter) {
                addMargin(); // add margin for each type (see comment above)
            }
        }
	}

	private void addMultipleFilterItem(Filter filter, int nodesRootChilds) {
		// Non-simple filters with include show their choices inline; the others get a link row
		// that leads to a separate list screen.
		if(filter.include) {
			addOptionItemContainer(filter, nodesRootChilds);
        } else {
            addDoubleLineLinkView(filter, nodesRootChilds);
        }
	}

	private void addOptionItemContainer(final Filter filter, final int nodesRootChilds) {
		final IFilter filterClass = getFilterClass(filter);

		if(filterClass != null) {
            // Uses the stored IFilter when one exists, so the inline choices reflect its current
            // values; each entry is a key and label pair.
            Iterable<String[]> list = filterClass.getList(getContext());
            for(final String[] entry : list) {
                final OptionsView view = new OptionsView(getContext());
                view.setHeadline(entry[1]);
                view.setCallback(new OptionsView.Callback() {
                    @Override
                    public void onClick(boolean checked) {
                        handleChecked(checked, filter, entry);
                    }
                });
                // Checked state is restored only when this filter already has a selection in
                // filterList.
                if (filterList.containsKey(filter.id)) {
                    view.setChecked(filterClass.containsFilterValue(entry[0]));
                }
                addView(view);
            }
		}
	}

	private void addDoubleLineLinkView(Filter filter, int nodesRootChilds) {
		Bundle args = new Bundle();
		IFilter filterClass = null;
		DoubleLineLinkView dllv = new DoubleLineLinkView(getContext());
		dllv.setHeadline(filter.label);

		// hide the top border of the first childView in this container
		// because the marginView already has a border
		if (nodesRootChilds == 0) {
			dllv.setTopBorderVisibility(GONE);
		}

		dllv.setBottomBorderVisibility(GONE);
		dllv.setSubHeadline(filter.labelAll);
		dllv.setBackgroundColor(getResources().getColor(R.color.white));
        // With a stored selection the subheadline lists the chosen labels joined by commas, for
        // example "Hall 1, Hall 2"; otherwise labelAll stays and a fresh IFilter is created for
        // the link.
        if(filterList.containsKey(filter.id)) {
            filterClass = filterList.get(filter.id);
            Map<String, String[]> values = filterClass.getFilterValues();
            List<String> list = new ArrayList<String>();
            for (String[] s : values.values()) {
                list.add(s[1]);
            }
            if (!list.isEmpty()) {
                dllv.setSubHeadline(TextUtils.join(", ", list));
            }
        } else if(filter.filterClass != null){
			filterClass = getFilterObject(filter);
		}

		if (filterClass != null) {
			// putSerializable requires IFilter to be Serializable; when no class can be resolved,
			// the link opens without a filter argument.
			args.putSerializable("filter", filterClass);
		}
		dllv.setLink("filterlist", args, caller);
		addChildView(dllv);
	}

	private void addSimpleFilterItem(final Filter filter, int nodesRootChilds) {
		// Switch rows use addView directly, while option rows go through addChildView, which
		// adjusts the previous row's border.
		if ("switch".equals(filter.style)) {
			SwitchView switchView = new SwitchView(getContext());
			switchView.setBackgroundColor(getResources().getColor(R.color.white));
			switchView.setHeadline(filter.label);
			switchView.setCallback(new SwitchView.Callback() {
				@Override
				public void onCheckChanged(boolean isChecked) {
					handleChecked(isChecked, filter, null);
				}
			});
			switchView.setBottomBorderVisible(false);
			// A simple filter counts as on while its id is in filterList, since no values are
			// stored for it.
			switchView.setChecked(filterList.containsKey(filter.id));
			addView(switchView);

		} else {
			OptionsView optionsView = new OptionsView(getContext());
			optionsView.setBackgroundColor(getResources().getColor(R.color.white));
			optionsView.setHeadline(filter.label);
			optionsView.setCallback(new OptionsView.Callback() {
				@Override
				public void onClick(boolean isChecked) {
					handleChecked(isChecked, filter, null);
				}
			});
			optionsView.setBottomBorderVisible(false);
			optionsView.setChecked(filterList.containsKey(filter.id));
			addChildView(optionsView);
		}
	}

    private void handleChecked(boolean isChecked, Filter filter, String[] values) {
        // Resolves the stored IFilter or creates a new one; a new instance enters filterList only
        // when the row is checked.
        IFilter filterRef = getFilterClass(filter);
        if(isChecked) {
            filterList.put(filter.id, filterRef);
            if(values != null) {
                // For choice rows the key values[0] is stored together with the whole pair, so the
                // labels can be shown later on the link row.
                filterRef.addFilterValue(values[0], values);
            }
        } else {
            if(filterList.containsKey(filter.id)) {
                // Unchecking a choice removes its key; simple filters pass null values and hold
                // none, so hasFilterValues is false and the whole entry is dropped.
                if(values != null) {
                    filterRef.removeFilterValue(values[0]);
                }
                // if there is no value remove filter object from list
                if(filterRef == null || !filterRef.hasFilterValues()){
                    filterList.remove(filter.id);
                }
            }
        }
    }

    private IFilter getFilterClass(Filter filter) {
        // Prefers the stored instance so that selections accumulate on one object; with no stored
        // instance and no class name it returns null.
        return filterList.containsKey(filter.id) ? filterList.get(filter.id) : filter.filterClass != null ? getFilterObject(filter) : null;
    }

    /**
	 * Add view to container and set the border line for the <b>previous</b>
	 * child view
	 *
	 * @param childView
     *            View
	 */
	private void addChildView(ViewGroup childView) {
		// set the border line for the <b>previous</b> child view
		if (getChildCount() > 0 && childView instanceof ListItem) {
			View view = getChildAt(getChildCount() - 1);

			if (view instanceof ListItem) {
				((ListItem) view).setBottomBorderVisible(true);
			}
		}
		addView(childView);
	}

	/**
	 * Create object of IFilter with cfg from filter
	 *
	 * @param filter
     *            Filter
	 * @return Object of filterClass
	 */
	private IFilter getFilterObject(Filter filter) {
		try {
			// filterClass holds the fully qualified name of an IFilter implementation, and
			// newInstance needs that class to have an accessible no-argument constructor.
			Class<?> filterClassName = Class.forName(filter.filterClass);
			IFilter filterObject = (IFilter) filterClassName.newInstance();
			filterObject.setFilter(filter);
			return filterObject;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Any reflection failure is printed and yields null, which the callers treat as having no
		// filter class.
		return null;
	}

	public void setCaller(Fragment caller) {
		this.caller = caller;
	}

	@Override
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	@Override
	public TrackType getTrackType() {
		return trackType;
	}
}
