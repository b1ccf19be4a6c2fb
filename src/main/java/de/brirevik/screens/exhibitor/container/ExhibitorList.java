/*
 * Alphabetical exhibitor list with sticky section headers and a fast-scroll index. start asks the
 * hosting IActivity to run the loader. onCreateLoader picks up the search text and passes it with
 * the current filters to ExhibitorListLoader, which logs both to analytics and queries
 * ExhibitorDAO. onLoadFinished pushes the filters and search into the adapter, replaces its items,
 * feeds the adapter's sections to the index and attaches the adapter on the first load. The
 * adapter's updateSectionHeader turns per-key counts from the DAO into the starting row of each
 * section.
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
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.IFilter;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;
import de.brirevik.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExhibitorList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<Exhibitor>>
{
    ExhibitorListAdapter adapter;

    public ExhibitorList(Context context)
    {
        super(context);

    }

    public ExhibitorList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExhibitorList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExhibitorList(Context context, Bundle args) {
        super(context, args);
    }

    /**
     * The adapter must exist before the header decoration, which is built on it.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setTrackType(new TrackType("exhibitor/"));
        adapter = new ExhibitorListAdapter(R.layout.item_simple, context, this);
        itemDecoration = new StickyRecyclerSectionHeadersDecoration(adapter);
        this.addItemDecoration(itemDecoration);
        setFastScrollEnabled(true);
    }

    @Override
    public String getFilterId() {
        return "filter_exhibitor";
    }

    @Override
    public Loader<Iterator<Exhibitor>> onCreateLoader(int id, Bundle bundle)
    {
        // start passes a null bundle, so the earlier searchText is kept in that case.
        if(bundle != null) {
            searchText = bundle.getString("search");
        }
        return new ExhibitorListLoader(getContext().getApplicationContext(), searchText, filterList);
    }

    @Override
    public void onLoadFinished(Loader<Iterator<Exhibitor>> items, Iterator<Exhibitor> exhibitorIterator)
    {
        // Search and filters reach the adapter before its items and sections are used, because
        // updateSectionHeader picks its DAO index from those two values.
        adapter.updateFilterView(getFilterList(), searchText);
        adapter.setItems(exhibitorIterator);
        // The fast-scroll index is rebuilt from the sections after every load.
        setIndexAdapter(adapter.getSections());
        adapter.notifyDataSetChanged();
        // The adapter is set only on the first result. Later loads reuse it through
        // notifyDataSetChanged.
        if(getAdapter()==null){
            setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Iterator<Exhibitor>> closeableIteratorLoader)
    {

    }

    /**
     * Does nothing unless the context is an IActivity. The null bundle leaves searchText as it is.
     */
    @Override
    public void start()
    {
        if(context instanceof IActivity){
            ((IActivity)context).initLoader(ExhibitorListLoader.ID, null, this, true);
        }
    }

    public static class ExhibitorListLoader extends BaseList.BaseListLoader<Exhibitor>
    {
        /**
         * ExhibitorListSearch uses the same loader ID.
         */
        public final static int ID = R.id.loader_exhibitor_list;
        protected String search;
        private List<IFilter> filter;
        public ExhibitorListLoader(Context context, String searchString, List<IFilter> filter)
        {
            super(context);
            this.search = searchString;
            this.filter = filter;
        }

        @Override
        public Iterator<Exhibitor> loadInBackground()
        {
            // Both analytics calls run on the loader thread before each query, so every reload is
            // tracked again.
            AnalyticsHelper.programSearchListTracker("exhibitor/", search);
            AnalyticsHelper.filterTrack("exhibitor/", filter);
            return ExhibitorDAO.instance(getContext()).getExhibitorList(search, filter);
        }
    }

    public static class ExhibitorListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Exhibitor>
    {
        public ExhibitorListAdapter(int itemLayout, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener){
            super(itemLayout);
            this.filterChangedListener = filterChangedListener;
            this.context = context;
        }

        @Override
        public void setItems(Iterator<Exhibitor> items) {
            super.setItems(items);
        }

        @Override
        public BaseList.BaseListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
        {
            // Header rows use view types counted up from Integer.MIN_VALUE. With two headers,
            // types MIN_VALUE and MIN_VALUE+1 map to mHeaderViews 0 and 1, and any other type
            // inflates an item row.
            if (type < Integer.MIN_VALUE + this.getHeaderCount()) {
                return new StaticViewHolder(mHeaderViews.get(type - Integer.MIN_VALUE));
            }
            else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayout, viewGroup, false);
                return new BaseViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            // StaticViewHolder rows are headers and get no exhibitor binding.
            if (!(viewHolder instanceof StaticViewHolder)) {
                final Exhibitor exhibitor = getItem(position);
                if(exhibitor!=null) {
                    // The headline is the section header text, which is the shortName here,
                    // rendered as HTML.
                    viewHolder.itemHeadline.setText(Html.fromHtml(getSectionHeader(exhibitor)));
                    viewHolder.itemHeadline.setIncludeFontPadding(false);
                    // The topline joins areaName and poiName with " - ".
                    viewHolder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName, " - ");
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            AnalyticsHelper.detailFromListTrack(listType, new TrackType("exhibitor/", exhibitor._id));
                            // expandTemplate puts the id in place of ^1, so id 42 routes to
                            // "exhibitor/42".
                            EventBus.getDefault().post(new RouterEvent(TextUtils.expandTemplate("exhibitor/^1",
                                    String.valueOf(exhibitor._id)).toString()));
                        }
                    });
                    setBookmarks(viewHolder, exhibitor);
                }
            }
        }

        @Override
        protected String getSectionHeader(Exhibitor item) {
            // A null item gives an empty header rather than failing.
            return item!=null?item.shortName:"";
        }

        @Override
        protected void updateSectionHeader() {
            // sectionCreated is false while mSections is being rebuilt and set true again at the
            // end.
            sectionCreated = false;
            mSections.clear();
            TreeMap<String, Integer> indexer;
            // The unfiltered index is used only when there is no search text and no filter.
            // Otherwise the DAO counts only matching exhibitors.
            if(StringUtils.isEmpty(search) && (filter == null || filter.size() == 0)){
                indexer = ExhibitorDAO.instance(context).getIndex();
            }
            else{
                indexer = ExhibitorDAO.instance(context).getIndex(search, filter);
            }
            // Exhibitors not counted under any index key are grouped under "#". With 120 items and
            // key counts summing to 110, "#" gets 10. If the counts reach 120, any "#" entry is
            // dropped.
            int totalCount = this.getObjectItemCount();
            int totalCharacterCount = 0;
            for(Map.Entry<String, Integer> entry : indexer.entrySet()){
                totalCharacterCount += entry.getValue();
            }
            if(totalCount > totalCharacterCount){
                indexer.put("#", totalCount - totalCharacterCount);
            }
            else {
                indexer.remove("#");
            }

            // Section starts are offset by the header rows. With one header and counts {"#":10,
            // "A":5, "B":7}, the sections begin at rows 1, 11 and 16, since "#" sorts before
            // letters in the TreeMap.
            totalCount = getHeaderCount();
            for(Map.Entry<String, Integer> entry : indexer.entrySet()){
                mSections.add(entry.getKey(), totalCount);
                totalCount += entry.getValue();
            }
            sectionCreated = true;
        }
    }
}
