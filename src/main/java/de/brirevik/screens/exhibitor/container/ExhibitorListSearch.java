/*
 * Flat list of exhibitor search results with no sections or index, built on ExhibitorList's loader
 * and loader ID. The load flow matches ExhibitorList: start asks the hosting IActivity for the
 * loader, onCreateLoader takes the search text, and onLoadFinished updates and, on the first load,
 * attaches the adapter. Its adapter adds an EmptySearchResultsView as a header row when the result
 * count is zero and removes it otherwise. The row count is the DAO count of the result iterator
 * plus the headers.
 */
package de.brirevik.screens.exhibitor.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.screens.search.EmptySearchResultsView;

import java.util.Iterator;

public class ExhibitorListSearch extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<Exhibitor>>
{
    ExhibitorListSearchAdapter adapter;

    public ExhibitorListSearch(Context context)
    {
        super(context);

    }

    public ExhibitorListSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExhibitorListSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExhibitorListSearch(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * Unlike ExhibitorList, no sticky header decoration or fast scroll is set up.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setTrackType(new TrackType("exhibitor/"));
        adapter = new ExhibitorListSearchAdapter(R.layout.item_simple, context, this);
    }

    @Override
    public String getFilterId() {
        return "filter_exhibitor";
    }

    @Override
    public void start()
    {
        // Uses the same loader ID as ExhibitorList.
        if(context instanceof IActivity){
            ((IActivity)context).initLoader(ExhibitorList.ExhibitorListLoader.ID, null, this, true);
        }
    }

    @Override
    public Loader<Iterator<Exhibitor>> onCreateLoader(int id, Bundle bundle)
    {
        if(bundle != null) {
            searchText = bundle.getString("search");
        }
        // The loader is ExhibitorList's, so search and filter analytics are tracked under
        // "exhibitor/" here as well.
        return new ExhibitorList.ExhibitorListLoader(getContext().getApplicationContext(), searchText, filterList);
    }

    @Override
    public void onLoadFinished(Loader<Iterator<Exhibitor>> items, Iterator<Exhibitor> exhibitorIterator)
    {
        // No index is set from sections, since this adapter builds none.
        adapter.updateFilterView(getFilterList(), searchText);
        adapter.setItems(exhibitorIterator);
        adapter.notifyDataSetChanged();
        if(getAdapter()==null){
            setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Iterator<Exhibitor>> closeableIteratorLoader)
    {

    }

    public static class ExhibitorListSearchAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Exhibitor>
    {
        /**
         * Created on the first empty result and kept, so the same instance is added and removed
         * across loads.
         */
        protected EmptySearchResultsView emptySearchResultsView;

        public ExhibitorListSearchAdapter(int itemLayout, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener){
            super(itemLayout);
            this.filterChangedListener = filterChangedListener;
            this.context = context;
        }

        @Override
        public void setItems(Iterator<Exhibitor> items) {
            super.setItems(items);
            // The results are counted through DAOHelper. A zero count adds the empty-results
            // header, and the contains check keeps it from being added twice. A non-zero count
            // removes the header if it is present.
            if(DAOHelper.instance(context).getCount(items) == 0){
                if(emptySearchResultsView==null) {
                    emptySearchResultsView = new EmptySearchResultsView(context);
                }
                if(!getHeaders().contains(emptySearchResultsView)){
                    addHeaderView(emptySearchResultsView);
                }
            }
            else if(getHeaders().contains(emptySearchResultsView)){
                removeHeaderView(emptySearchResultsView);
            }
        }

        @Override
        public int getItemCount() {
            // The count of exhibitors in items plus the headers. Zero results with the
            // empty-results header gives one row, so that header still shows.
            int i = DAOHelper.instance(context).getCount(items) + getHeaderCount();
            return i;
        }

        @Override
        protected void updateSectionHeader() {
            // No sections are built, so the flag is set at once.
            sectionCreated = true;
        }

        @Override
        public long getSectionHeaderId(int position) {
            // Every position returns -1, so items are not grouped under section headers.
            return -1;
        }

        @Override
        protected String getSectionHeader(Exhibitor item) {
            return "";
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
        {
            // Header view types count up from Integer.MIN_VALUE, as in ExhibitorList's adapter.
            if (type < Integer.MIN_VALUE + this.getHeaderCount()) {
                BaseViewHolder holder = new StaticViewHolder(mHeaderViews.get(type - Integer.MIN_VALUE));
                return holder;
            }
            else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
                BaseViewHolder holder = new BaseViewHolder(v);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            if (!(viewHolder instanceof StaticViewHolder)) {
                final Exhibitor exhibitor = getItem(position);
                if(exhibitor!=null) {
                    // The shortName is rendered directly as HTML here, with no section-header
                    // lookup.
                    viewHolder.itemHeadline.setText(Html.fromHtml(exhibitor.shortName));
                    viewHolder.itemHeadline.setIncludeFontPadding(false);
                    viewHolder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName, " - ");
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            AnalyticsHelper.detailFromListTrack(listType, new TrackType("exhibitor/", exhibitor._id));
                            // Routes to "exhibitor/" followed by the id, the same as a tap in
                            // ExhibitorList.
                            EventBus.getDefault().post(new RouterEvent(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitor._id)).toString()));
                        }
                    });
                    setBookmarks(viewHolder, exhibitor);
                }
            }
        }
    }
}
