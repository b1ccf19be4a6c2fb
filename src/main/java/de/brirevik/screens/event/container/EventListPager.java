/*
 * Pages through event lists one day per page. A loader delivers an array of day epochs, and
 * onLoadFinished creates or refreshes EventListDatePagerAdapter. That adapter's getItem wraps each
 * epoch and the filter list in arguments for an EventListFragment, whose EventList reports filter
 * changes to the pager's parent fragment. onFilterChanged passes new filters on to every attached
 * page list, and the overflow button posts a router event that opens the filter screen.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import de.brirevik.data.model.IFilter;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class EventListPager extends AbstractEventListPager implements HorizontalFilterView.OnFilterChangedListener{

    public static class EventListDatePagerAdapter extends AbstractEventListDatePagerAdapter {

        public EventListDatePagerAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }

        @Override
        public Fragment getItem(int position) {
            // No fragment can be built before the first load has set the items.
            if (items == null) {
                return null;
            }
            EventListFragment fragment = new EventListFragment();
            Bundle b = new Bundle();
            // The page's epoch makes the EventList use the date adapter and its own per-day loader
            // id.
            b.putLong("KEY_EPOCH", items[position]);
            if(filterList != null){
                // The filter list must be a Serializable List implementation, or this cast throws
                // ClassCastException.
                b.putSerializable("filterlist", (Serializable) filterList);
            }
            fragment.setArguments(b);
            return fragment;
        }
    }

    public EventListPager(Context context) {
        super(context);
    }

    public EventListPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class EventListFragment extends ListWrapperFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The container must be this pager, and its parent fragment must implement
            // OnFilterChangedListener, or the casts throw ClassCastException.
            eventList = new EventList(getActivity(), getArguments(),(HorizontalFilterView.OnFilterChangedListener) (((EventListPager)container).getParentFragment()));
            eventList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            eventList.setId(container.getId());
            return eventList;
        }

    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        // The application context keeps the loader from holding the activity.
        return new EventListDatePagerLoader(getContext().getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<Object> objectLoader, Object o) {
        EventListPagerAdapter adapter;
        // The first result creates the adapter; later results reuse it and only replace items and
        // filters.
        if (this.getAdapter() == null) {
            adapter = new EventListDatePagerAdapter(fragmentManager, context);
            // The loader's result must be an Object array of day values.
            adapter.setItems((Object[]) o);
            adapter.setFilterList(filterList);
            try {
                setAdapter(adapter);
            } catch (IllegalStateException e) {
            }
        } else {
            adapter = getAdapter();
            adapter.setItems((Object[]) o);
            adapter.setFilterList(filterList);
        }

        adapter.notifyDataSetChanged();

        // Zero or below means no jump was requested. The jump is made once, not on every reload.
        if (initialTargetDate > 0) {
            adapter.jumpToDate(initialTargetDate, this);
            initialTargetDate = 0;
        }
        // initialIndex is not reset, so while it stays positive every reload jumps back to that
        // page.
        if (initialIndex > 0) {
            jumpToIndex(initialIndex);
        }
        // The tabs are bound again after each load so their titles match the new pages; a new
        // page-change listener then replaces the old one.
        slidingTabLayout.setViewPager(this);

        slidingTabLayout.setOnPageChangeListener(new EventPageChangeListener());

    }


    public String getFilterId(){
        return "filter_event";
    }

    public void onFilterChanged(List<IFilter> filters) {
        // Each fragment in the manager is cast to EventListFragment, so a fragment of another type
        // throws; null entries are skipped.
        for (Fragment f : getFragmentManager().getFragments()) {
            EventListFragment pf = (EventListFragment) f;
            if (pf != null && pf.eventList != null) {
                pf.eventList.onFilterChanged(filters);
            }
        }
    }

    @Override
    public void onFilterOverflowViewClicked() {
        final Serializable seri = (Serializable) getFilterList();
        final Bundle args = new Bundle();
        // A null filter list is left out of the arguments, while the track type is always added.
        if( seri != null ){
            args.putSerializable("filterlist", seri );
        }
        args.putSerializable("type", getTrackType());
        // Opens the filter screen for this filter id; the pager's fragment gets the result.
        EventBus.getDefault().post(new RouterEvent(StringUtils.expand("filter?^1=^2", "filter",getFilterId()), getParentFragment(), args));
    }

}
