/*
 * Shows the event list as a tabbed pager, or as a search result list in place of the pager while a
 * search term is set. onCreateView inflates and wires the pager, and can jump once to a date
 * passed in the arguments. onActivityCreated attaches the tabs and child fragment manager, sets
 * the title and applies the current search. The pager layout is INVISIBLE exactly while a search
 * is shown, and filter changes are forwarded to both lists.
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
import de.brirevik.screens.event.container.AbstractEventList;
import de.brirevik.screens.event.container.AbstractEventListPager;
import de.brirevik.screens.event.container.EventList;
import de.brirevik.screens.event.container.EventListPager;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.smartad.AdBannerView;
import de.brirevik.ui.SlidingTabLayout;

import java.util.List;

public class EventListPagerFragment extends BaseSearchListFragment implements HorizontalFilterView.OnFilterChangedListener {

    @InjectView(R.id.event_list_pager)
    AbstractEventListPager eventListPager;
    @InjectView(R.id.event_list_pager_tabs)
    SlidingTabLayout eventListPagerTabs;
    @InjectView(R.id.event_list_pager_layout)
    ViewGroup eventListPagerLayout;
    @InjectView(R.id.event_list_search)
    EventList eventListSearch;
    @InjectView(R.id.smart_ad_layout)
    AdBannerView adBanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Turns the options menu on for this screen.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View root = inflateLayout(inflater, container, R.layout.fragment_event_list_pager);

        eventListPager.setParentFragment(this);

        Bundle args = getArguments();

        // "targetDate" must be a decimal long string, or Long.parseLong throws
        // NumberFormatException.
        if(args != null && !TextUtils.isEmpty(args.getString("targetDate"))) {
            String targetDateStr = args.getString("targetDate");

            eventListPager.jumpToDate(Long.parseLong(targetDateStr));

            // clear target date so the jump happens only once
            args.putString("targetDate", null);
        }

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tabs and the child fragment manager must be attached before search() may restart the
        // pager loader.
        eventListPager.setSlidingTabLayout(eventListPagerTabs);
        eventListPager.setFragmentManager(getChildFragmentManager());

        if (eventListPager.getFilterList() != null) {
            eventListSearch.setFilterList(eventListPager.getFilterList());
        }

        ((IActivity)getActivity()).getToolbar().setTitle(R.string.event_list_title);

        // apply the current search
        search(search);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if search is active reload the search list to get filter changes
        if(eventListPagerLayout.getVisibility() == View.INVISIBLE) {
            // Unlike CGCListPagerFragment, the search loader here lives in this fragment's own
            // loader manager, the same one search() uses.
            eventListSearch.setFilterList(eventListPager.getFilterList());
            getLoaderManager().restartLoader(R.id.loader_search_event_list, search, eventListSearch);
        }
    }

    @Override
    protected void search(Bundle b) {
        // A null bundle, a missing "search" key and an empty string all count as no search.
        String mSearch = b != null?b.getString("search"):null;
        if (TextUtils.isEmpty(mSearch)) {
            // no search: show pager
            eventListPagerLayout.setVisibility(View.VISIBLE);
            // restartLoader ignores its argument and always restarts the pager loader with null
            // args.
            restartLoader(null);
            adBanner.loadBannerAd(null);

        } else {
            // search active: hide pager
            eventListPagerLayout.setVisibility(View.INVISIBLE);

            // pass filter list to search list adapter
            ((AbstractEventList.EventWholeListAdapter)eventListSearch.getAdapter()).setFilterChangedListener(this);
            eventListSearch.setFilterList(eventListPager.getFilterList());

            // start search loader
            getLoaderManager().restartLoader(R.id.loader_search_event_list, b, eventListSearch);
        }
    }
    @Override
    protected Filterable getFilterable() {
        // The pager serves as both the Filterable and the Trackable of this fragment.
        return eventListPager;
    }

    @Override
    protected void restartLoader(Bundle bundle) {
        getLoaderManager().restartLoader(R.id.loader_event_list_pager, null, eventListPager);
    }

    @Override
    protected Trackable getTrackable() {
        return eventListPager;
    }

    @Override
    public void onFilterChanged(List<IFilter> filters) {
        // The pager field is declared as AbstractEventListPager and cast to EventListPager for the
        // filter callbacks. A different pager subclass in the layout throws ClassCastException
        // here.
        eventListSearch.onFilterChanged(filters);
        ((EventListPager)eventListPager).onFilterChanged(filters);
    }

    @Override
    public void onFilterOverflowViewClicked() {
        eventListSearch.onFilterOverflowViewClicked();
        ((EventListPager)eventListPager).onFilterOverflowViewClicked();
    }
}
