/*
 * Hosts the CGC list as a tabbed pager whose pages are either days or stages, chosen by the mode
 * before loading finishes. onCreateLoader() builds the loader for the requested id, and
 * onLoadFinished() handles only the loader that fits the current mode: it reuses or creates the
 * matching pager adapter, gives it the loaded items and the filter list, and binds the tab strip.
 * Each page is a CGCListFragment holding a CGCList whose arguments carry either KEY_EPOCH or the
 * two stage keys. Filter changes are forwarded to each page's list, and the filter overflow opens
 * the filter screen through an EventBus route.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import de.brirevik.cebit.R;
import de.brirevik.data.model.IFilter;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CGCListPager extends AbstractEventListPager implements HorizontalFilterView.OnFilterChangedListener {

        public static enum Mode {
            STAGES,
            DATE
        }

        /**
         * Defaults to DATE; it has to be set before loading finishes, because onLoadFinished
         * ignores a loader whose id does not fit the mode.
         */
        private Mode mode = Mode.DATE;

        /**
         * Fixed stage table: first is the stage name compared with an event's poiName and passed
         * as KEY_STAGE_ID, second is the upper-case title used as tab title, section title and
         * KEY_STAGE.
         */
        public static Pair STAGES[] =
                new Pair[]{
                        new Pair("Center Stage", "CENTER STAGE"),
                        new Pair("Expert Stage", "EXPERT STAGE"),
                        new Pair("Open Stage", "OPEN STAGE")
                };

    public CGCListPager(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public CGCListPager(Context context) {
        super(context);
    }


    public void setMode(Mode mode) {
        this.mode = mode;
    }
    public Mode getMode() {
        return mode;
    }

        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            // Any other id gets no loader (null).
            switch (id) {
                case EventListStagesPagerLoader.ID: {
                    return new EventListStagesPagerLoader(getContext().getApplicationContext());
                }
                case R.id.loader_event_list_pager: {
                    return new EventListDatePagerLoader(getContext().getApplicationContext());
                }
            }
            return null;
        }

    @Override
    public String getFilterId() {
        return "filter_cgc";
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
            EventListPagerAdapter adapter;
                switch (mode){
                    case STAGES:
                        switch (loader.getId()) {
                            case EventListStagesPagerLoader.ID:
                                // An existing adapter of the right type is updated in place;
                                // otherwise a new one replaces whatever adapter is currently set.
                                if(getAdapter()!=null&&getAdapter()  instanceof CGCListStagePagerAdapter) {
                                    adapter = getAdapter();
                                    adapter.startUpdate(this);
                                    // For this loader id the data is the Pair array returned by
                                    // EventListStagesPagerLoader.
                                    adapter.setItems((Object[]) data);
                                    adapter.setFilterList(filterList);
                                }else {
                                    adapter = new CGCListStagePagerAdapter(fragmentManager, context);
                                    adapter.startUpdate(this);
                                    adapter.setItems((Object[]) data);
                                    adapter.setFilterList(filterList);
                                    setAdapter(adapter);
                                }
                            break;
                            default:
                            // Returning here skips the tab binding below, so a loader from the
                            // other mode leaves the pager unchanged.
                            return;
                        }
                        break;
                    case DATE:
                        switch (loader.getId()) {
                            case R.id.loader_event_list_pager:
                                if(getAdapter()!=null&&getAdapter() instanceof CGCListDatePagerAdapter) {
                                    adapter = getAdapter();
                                    adapter.startUpdate(this);
                                    adapter.setItems((Object[]) data);
                                    adapter.setFilterList(filterList);
                                }else {
                                    adapter = new CGCListDatePagerAdapter(fragmentManager, context);
                                    adapter.startUpdate(this);
                                    adapter.setItems((Object[]) data);
                                    adapter.setFilterList(filterList);
                                    setAdapter(adapter);
                                }
                                break;
                            default:
                            return;
                        }
                        break;
                    default:
                        return;
                }
                // Reached only after one of the cases assigned an adapter; the tab strip is
                // rebound after each load, and the startUpdate() call above is paired with
                // finishUpdate() here.
                slidingTabLayout.setViewPager(this);
                slidingTabLayout.setOnPageChangeListener(new EventPageChangeListener());
                adapter.notifyDataSetChanged();
                adapter.finishUpdate(this);
        }

    @Override
    public void onFilterChanged(List<IFilter> filter) {
        // Forwards the new filter to each page fragment whose list has already been built; pages
        // without a list are skipped.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            final CGCListFragment f = (CGCListFragment) fragment;
            if (f != null && f.eventList != null) {
                f.eventList.onFilterChanged(filter);
            }
        }
    }

    @Override
    public void onFilterOverflowViewClicked() {
        // The filter list is sent only when present. The route carries this pager's filter id and
        // the pager's fragment gets the result.
        final Serializable filter = (Serializable) getFilterList();
        Bundle args = new Bundle();
        if(filter!=null){
            args.putSerializable("filterlist", filter);
        }
        args.putSerializable("type", getTrackType());
        EventBus.getDefault().post(new RouterEvent(StringUtils.expand("filter?^1=^2", "filter", getFilterId()), getParentFragment(), args));
    }

    public static class EventListStagesPagerLoader extends EventListPagerLoader<Object> {

        /**
         * Stage mode answers to this id, date mode to R.id.loader_event_list_pager.
         */
        public static final int ID = R.id.loader_cgc_list_pager;

        public EventListStagesPagerLoader(Context context) {
            super(context);
        }

        @Override
        public Pair[] loadInBackground() {
            // No query runs: the stage tabs are always the three fixed entries of STAGES.
            return CGCListPager.STAGES;
        }
    }

    public static class CGCListDatePagerAdapter extends AbstractEventListDatePagerAdapter {

        public CGCListDatePagerAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }


        @Override
        public Fragment getItem(int i) {
            CGCListFragment fragment = null;
            // Returns null while no days are loaded.
            if (items == null) {
                return null;
            }
            fragment = new CGCListFragment();
            Bundle b = new Bundle();
            // KEY_EPOCH makes the page's CGCList choose the day adapter and the day query.
            b.putLong("KEY_EPOCH", items[i]);
            if(filterList!=null){
                b.putSerializable("filterlist", (Serializable) filterList);
            }
            fragment.setArguments(b);
            return fragment;
        }
    }
    public static class CGCListStagePagerAdapter extends EventListPagerAdapter<Pair<String, String>> {

        public CGCListStagePagerAdapter(FragmentManager fm, Context context) {
            super(fm, context);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab shows the upper-case title, the second value of the pair.
            return items == null ? null : items[position].second.toString();
        }

        @Override
        public Fragment getItem(int i) {
            CGCListFragment fragment = null;
            fragment = new CGCListFragment();
            Bundle b = new Bundle();
            Pair<String, String> item = items[i];
            // KEY_STAGE (the title) names the page's loader; KEY_STAGE_ID (the stage name) is what
            // the page queries and gives to its stage adapter.
            b.putString(CGCList.KEY_STAGE, item.second);
            b.putString(CGCList.KEY_STAGE_ID, item.first);
            if(filterList!=null){
                b.putSerializable("filterlist", (Serializable) filterList);
            }
            fragment.setArguments(b);
            return fragment;
        }
    }

    public static class CGCListFragment extends ListWrapperFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The container is expected to be the CGCListPager, and the pager's parent fragment
            // serves as the list's filter listener.
            eventList = new CGCList(getActivity(), getArguments(),(HorizontalFilterView.OnFilterChangedListener) ((CGCListPager) container).getParentFragment());
            eventList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            eventList.setId(container.getId());
            return eventList;
        }
    }


}
