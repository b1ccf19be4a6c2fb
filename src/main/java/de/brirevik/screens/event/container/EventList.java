/*
 * Shows events in a recycler list filled by a loader: start asks the hosting activity for a
 * loader, onCreateLoader builds an EventListLoader from the search text, an optional KEY_EPOCH day
 * and the current filters, and that loader queries EventDAO in the background. When the arguments
 * carry KEY_EPOCH, the list shows one day through a date adapter under a loader id derived from
 * that epoch. Otherwise it shows the whole list. setAdapterSettings can only push the date once
 * initAdapter has built the adapter.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.AttributeSet;

import com.j256.ormlite.dao.CloseableIterator;

import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.IdUtil;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EventList extends AbstractEventList {

    public EventList(Context context) {
        super(context);
    }

    public EventList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventList(Context context, Bundle args) {
        super(context, args);
    }

    public EventList(Context context, Bundle args, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
        super(context,args,filterChangedListener);
    }

    @Override
    public Loader<Iterator<de.brirevik.data.model.EventList>> onCreateLoader(int i, Bundle bundle) {
        // Runs before the null check below and does nothing until the adapter exists and the
        // bundle holds KEY_EPOCH.
        setAdapterSettings(bundle);
        // A non-null bundle overwrites the searchText field, with null when it has no "search"
        // entry. A null bundle is replaced by one carrying the last searchText, so the loader
        // still sees the previous search.
        if(bundle != null){
            searchText = bundle.getString("search");
        }
        if(bundle == null){
            bundle = new Bundle();
            bundle.putString("search",searchText);
        }
        return new EventListLoader(getContext(), bundle,getFilterList());
    }

    @Override
    public void initAdapter() {
        setTrackType(new TrackType("event/"));
        // KEY_EPOCH in the arguments means this list is one day of the pager and needs the per-day
        // adapter.
        if (arguments != null && arguments.containsKey("KEY_EPOCH")) {
            // Filter changes go to the pager's listener when one was handed in; otherwise this
            // list itself is passed.
            if(pagerFilterChangedListener != null){
                adapter = new AbstractEventList.EventDateListAdapter(R.layout.item_large, context,pagerFilterChangedListener);
            }
            else{
                adapter = new AbstractEventList.EventDateListAdapter(R.layout.item_large, context,this);
            }
        } else {
            adapter = new AbstractEventList.EventWholeListAdapter(R.layout.item_large, context,pagerFilterChangedListener);
        }
        adapter.setTrack("cebit");
        // The sticky header decoration is built from the same adapter, so its headers follow that
        // adapter's sections.
        itemDecoration = new StickyRecyclerSectionHeadersDecoration(adapter);
        addItemDecoration(itemDecoration);
        setAdapter(adapter);
    }

    public void setAdapterSettings(Bundle args){
        if (args != null && adapter != null && args.containsKey("KEY_EPOCH")) {
            // Only a date adapter takes a search date; a whole-list adapter ignores KEY_EPOCH
            // here.
            if(adapter instanceof EventDateListAdapter){
                ((EventDateListAdapter) adapter).setSearchDate(args.getLong("KEY_EPOCH"));
            }
        }
    }

    @Override
    public void start() {
        // A context that does not implement IActivity starts no loader, and the list stays empty.
        if (context instanceof IActivity) {
            int id = R.id.loader_event_list;
            if (arguments != null) {
                if (arguments.containsKey("KEY_EPOCH")) {
                    // The key is the pager-list resource string followed by the epoch digits, so
                    // each day gets its own loader id and pages never share a result.
                    id = IdUtil
                            .getIdForKey(getContext().getString(R.string.loader_event_pager_list) + String.valueOf(arguments.getLong("KEY_EPOCH")));
                }
            }
            ((IActivity) context).initLoader(id, arguments, this, false);
            ((IActivity) context).initLoader(id, arguments, this, true);
        }
    }

    @Override
    public String getFilterId() {
        return "filter_event";
    }

    /**
     * Background query for events, narrowed by an optional day, a search text and the filter list.
     */
    public static class EventListLoader extends BaseList.BaseListLoader<de.brirevik.data.model.EventList> {

        public static final int ID = R.id.loader_event_list;
        public static final int SEARCH_ID = R.id.loader_search_event_list;
        private List<IFilter> filter;
        protected long id;
        protected String search;
        /**
         * Stays null when the arguments have no KEY_EPOCH.
         */
        protected Date date;

        public EventListLoader(Context context,Bundle args ,List<IFilter> filter) {
            super(context);
            this.filter = filter;
            // if only a specific date is needed
            if (args != null) {
                search = args.getString("search");
                if(args.containsKey("KEY_EPOCH")){
                    date = new Date(args.getLong("KEY_EPOCH"));
                }
            }
        }

        @Override
        public Iterator<de.brirevik.data.model.EventList> loadInBackground() {
            // Both analytics calls run on every load, before the query.
            AnalyticsHelper.programSearchListTracker("event/", search);
            AnalyticsHelper.filterTrack("event/",filter);
            CloseableIterator<de.brirevik.data.model.EventList> ret = null;
            Context mContext = getContext();
            // The loader's own id picks the query: SEARCH_ID uses the search variant, and any
            // other id, including per-day ids, uses getEventListForDate.
            switch (getId()) {
                case SEARCH_ID:
                    ret = EventDAO.instance(mContext).getEventListSearchForDate(date, search, filter);
                    break;
                default:
                    ret = EventDAO.instance(mContext).getEventListForDate(date, search, filter);
                    break;
            }
            return ret;
        }

    }
}
