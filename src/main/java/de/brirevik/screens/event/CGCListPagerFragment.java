/*
 * Shows CGC events either as a tabbed pager or as a search result list that replaces the pager
 * while a search term is set. The pager is ordered by day or by stage, as chosen in the toolbar
 * spinner. onCreate builds the spinner labels, onCreateView inflates the layout and wires the
 * pager, and onActivityCreated picks the ordering, loads it and applies the current search.
 * Toolbar and search events then switch the ordering or toggle the pager layout between VISIBLE
 * and INVISIBLE. That visibility is what onActivityResult reads to tell whether a search is
 * active, and filter changes go to both lists.
 */
package de.brirevik.screens.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseSearchListFragment;
import de.brirevik.Filterable;
import de.brirevik.IActivity;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.events.SearchEvent;
import de.brirevik.events.ToolbarEvent;
import de.brirevik.screens.event.container.AbstractEventList;
import de.brirevik.screens.event.container.CGCListPager;
import de.brirevik.screens.event.container.CGCListSearch;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.smartad.AdBannerView;
import de.brirevik.ui.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;

public class CGCListPagerFragment extends BaseSearchListFragment implements HorizontalFilterView.OnFilterChangedListener{

    @InjectView(R.id.event_list_pager)
    CGCListPager eventListPager;
    @InjectView(R.id.event_list_pager_tabs)
    SlidingTabLayout eventListPagerTabs;
    @InjectView(R.id.event_list_cgc_pager_layout)
    ViewGroup eventListPagerLayout;
    @InjectView(R.id.event_list_cgc_search)
    CGCListSearch eventListSearch;
    @InjectView(R.id.smart_ad_layout)
    AdBannerView adBanner;

    private static final String KEY_TOOLBAR_SPINNER_SELECTION = "KEY_TOOLBAR_SPINNER_SELECTION";
    /**
     * Last ordering label chosen. It stays null until a ToolbarEvent arrives or a saved state
     * restores it, and onSaveInstanceState writes it out.
     */
    private String toolbarSpinnerSelection = null;
    /**
     * Static, so it is shared by all instances and rebuilt in each onCreate. Index 0 is the day
     * label and index 1 the stage label.
     */
    private static String[] toolbarSpinnerContent;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // setPager and the toolbar selection compare against these same resource strings, so the
        // labels must match exactly.
        toolbarSpinnerContent = new String[]{
                appContext.getString(R.string.cgc_list_order_days),
                appContext.getString(R.string.cgc_list_order_stages)
        };
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		
        // Inflate the layout for this fragment
		View root = inflateLayout(inflater, container, R.layout.fragment_cgc_list_pager);
		
        eventListPager.setParentFragment(this);

		return root;
	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tabs and the child fragment manager are attached before setPager below restarts a loader
        // for the pager.
        eventListPager.setSlidingTabLayout(eventListPagerTabs);
        eventListPager.setFragmentManager(getChildFragmentManager());

		// Precedence is the in-memory field, then the saved state, then the first label. On a
		// first launch with no saved state, spinnerSelection is the day label and setPager picks
		// DATE.
		String spinnerSelection;
		if(toolbarSpinnerSelection != null) {
			spinnerSelection = toolbarSpinnerSelection;
		} else if(savedInstanceState != null && savedInstanceState.getString(KEY_TOOLBAR_SPINNER_SELECTION, "") != "") {
			spinnerSelection = savedInstanceState.getString(KEY_TOOLBAR_SPINNER_SELECTION);
		    // Copying the restored label into the field lets onSaveInstanceState save it again on
		    // the next recreation.
		    toolbarSpinnerSelection = spinnerSelection;
		} else {
			spinnerSelection = toolbarSpinnerContent[0];
		}
        ((IActivity)getActivity()).getToolbar().setSpinnerTitle(R.string.cgc_list_title, toolbarSpinnerContent);
        ((IActivity)getActivity()).getToolbar().setSelection(Arrays.asList(toolbarSpinnerContent).indexOf(spinnerSelection));
        setPager(spinnerSelection);

        // The pager's filter list may still be null here, so it is only handed to the search list
        // once it exists.
        if (eventListPager.getFilterList() != null) {
            eventListSearch.setFilterList(eventListPager.getFilterList());
        }

        // search is the inherited search bundle; applying it here decides, on every (re)creation,
        // whether the pager or the search list is shown.
        search(search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if search is active reload the search list to get filter changes
        if(eventListPagerLayout.getVisibility() == View.INVISIBLE) {
            // The INVISIBLE pager layout is the marker for an active search, set by search() and
            // onEvent(SearchEvent).
            eventListSearch.setFilterList(eventListPager.getFilterList());
            // Restarting the same id with the stored search bundle reruns the query with the new
            // filters, on the activity's loader manager as search() uses.
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_cgc_list_search, search, eventListSearch);
        }
    }

	@Override
	protected void search(Bundle b) {
        // A null bundle, a missing "search" key and an empty string all count as no search.
        String mSearch = b != null?b.getString("search"):null;
        if (TextUtils.isEmpty(mSearch)) {
            // No search. Display default lists.
            eventListPagerLayout.setVisibility(View.VISIBLE);
            // The bundle is ignored by restartLoader, which picks the pager loader by the current
            // mode.
            restartLoader(null);
            adBanner.loadBannerAd(null);
        } else {
            // search active: hide pager
            eventListPagerLayout.setVisibility(View.INVISIBLE);

            // pass filter list to search list adapter
            ((AbstractEventList.EventListAdapter)eventListSearch.getAdapter()).setFilterChangedListener(this);
            eventListSearch.setFilterList(eventListPager.getFilterList());

            // start search loader
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_cgc_list_search, b, eventListSearch);
        
        }
    }
	@Override
	protected Filterable getFilterable() {
		// The pager serves as both the Filterable and the Trackable of this fragment.
		return eventListPager;
	}
	
	@Override
	protected void restartLoader(Bundle bundle) {
		// Both loaders get null args. A mode other than DATE or STAGES starts no loader.
		switch(eventListPager.getMode()) {
		case DATE:
			getLoaderManager().restartLoader(R.id.loader_event_list_pager, null, eventListPager);
			break;
		case STAGES:
			getLoaderManager().restartLoader(R.id.loader_cgc_list_pager, null, eventListPager);
			break;
		}
	}
    
	@Override
	protected Trackable getTrackable() {
		return eventListPager;
	}
	
	/**
	 * The argument is expected to be one of the spinner labels. The null check skips events that
	 * arrive while the views are not injected.
	 */
	public void onEvent(ToolbarEvent event) {
		if (eventListPager != null) {

			// Remembering the label lets onActivityCreated and onSaveInstanceState restore this
			// ordering later.
			toolbarSpinnerSelection = event.getArgument();

			setPager(event.getArgument());
		}
	}

    @Override
    public void onEvent(SearchEvent event) {
        // Clearing only shows the pager again and reloads the ad. Unlike search(), it does not
        // restart the pager loader.
        if (TextUtils.isEmpty(event.getSearch())) {
            // search cleared: show pager
            eventListPagerLayout.setVisibility(View.VISIBLE);
            adBanner.loadBannerAd(null);

        } else {
            // search active: hide pager
            eventListPagerLayout.setVisibility(View.INVISIBLE);
            //pass event to super implementation
            super.onEvent(event);
        }
    }

	/**
	 * Any label other than the day label, including the stage label, selects STAGES and
	 * loader_cgc_list_pager. The mode is set before the restart, so getMode in restartLoader
	 * agrees with the loader that is running.
	 */
	private void setPager(String selection) {
		String days = appContext.getString(R.string.cgc_list_order_days); 
		if (selection.equals(days)) {
            eventListPager.setMode(CGCListPager.Mode.DATE);
			getLoaderManager().restartLoader(R.id.loader_event_list_pager, null, eventListPager);
		} else {
            eventListPager.setMode(CGCListPager.Mode.STAGES);
			getLoaderManager().restartLoader(R.id.loader_cgc_list_pager, null, eventListPager);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This may store null when nothing was chosen. onActivityCreated then falls back to the
		// first label.
		outState.putString(KEY_TOOLBAR_SPINNER_SELECTION, toolbarSpinnerSelection);
	}


    @Override
    public void onFilterChanged(List<IFilter> activeFilters) {
        // Both lists receive the same active filters, so the search results and pager tabs are
        // filtered alike.
        eventListSearch.onFilterChanged(activeFilters);
        eventListPager.onFilterChanged(activeFilters);
    }

    @Override
    public void onFilterOverflowViewClicked() {
        eventListSearch.onFilterOverflowViewClicked();
        eventListPager.onFilterOverflowViewClicked();
    }
}
