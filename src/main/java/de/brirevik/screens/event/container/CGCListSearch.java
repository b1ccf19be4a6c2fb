/*
 * Shows the whole CGC event list for a search text and a filter list, without splitting it by day
 * or stage. start() initialises one loader under a fixed id, onCreateLoader() takes the search
 * text from the arguments, and CGCListSearchLoader runs the EventDAO query that takes only search
 * and filter.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.AttributeSet;

import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.IFilter;

import java.util.Iterator;
import java.util.List;

public class CGCListSearch extends AbstractEventList {

    public CGCListSearch(Context context) {
        super(context);
    }

    public CGCListSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAdapter() {
        setTrackType(new TrackType("cgc_list/"));
        // Uses the whole-list adapter and, unlike CGCList, adds no sticky header decoration.
        adapter = new EventWholeListAdapter(R.layout.item_large, context,pagerFilterChangedListener);
        setAdapter(adapter);
    }

    @Override
    public String getFilterId() {
        return "filter_cgc";
    }

    @Override
    public void start() {
        if (context instanceof IActivity){
            ((IActivity) context).initLoader(CGCListSearch.CGCListSearchLoader.ID, arguments, this, false);
            ((IActivity) context).initLoader(CGCListSearch.CGCListSearchLoader.ID, arguments, this, true);
        }
    }

    @Override
    public Loader<Iterator<de.brirevik.data.model.EventList>> onCreateLoader(int id, Bundle args) {
        // Null arguments keep the previous searchText.
        if (args != null) {
            searchText = args.getString("search");
        }
        return new CGCListSearchLoader(getContext().getApplicationContext(), searchText,getFilterList());
    }

    public static class CGCListSearchLoader extends BaseList.BaseListLoader<de.brirevik.data.model.EventList> {
        public static final int ID = R.id.loader_cgc_list_search;
        private final List<IFilter> filter;
        private final String search;

        public CGCListSearchLoader(Context context, String search, List<IFilter> filter) {
            super(context);
            this.filter = filter;
            this.search = search;
        }

        @Override
        public Iterator<de.brirevik.data.model.EventList> loadInBackground() {
            // Reported under the same "cgc_list/" prefix as the paged list.
            AnalyticsHelper.programSearchListTracker("cgc_list/", search);
            AnalyticsHelper.filterTrack("cgc_list/", filter);
            return EventDAO.instance(getContext()).getCGCList(search, filter);
        }
    }
}
