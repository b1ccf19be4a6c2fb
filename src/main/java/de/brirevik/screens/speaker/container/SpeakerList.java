/*
 * Shows speakers as a scrolling list with sticky section headers and a fast-scroll index, filled
 * from a background loader. start() asks the hosting IActivity to run the loader; onCreateLoader
 * builds a SpeakerListLoader from the current search text and filter list; loadInBackground
 * queries PersonDAO; onLoadFinished hands the resulting iterator to SpeakerListAdapter. The
 * adapter binds each Person row and routes clicks to the speaker detail screen. When a load yields
 * no rows, the adapter shows an empty-results header view instead.
 */
package de.brirevik.screens.speaker.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.GenericRawResults;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Person;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.screens.search.EmptySearchResultsView;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;
import de.brirevik.util.StringUtils;
import de.brirevik.util.ViewGroupUtils;

import java.util.Iterator;
import java.util.List;

public class SpeakerList
        extends BaseList
        implements LoaderManager.LoaderCallbacks<Iterator<Person>>
{

    /**
     * Created in init and attached to the list only when the first load finishes, so the list has
     * no adapter until then.
     */
    SpeakerListAdapter adapter;


    public SpeakerList(Context context) {
        super(context);
    }

    public SpeakerList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The adapter is created before the sticky header decoration because the decoration is built
     * from it.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setTrackType(new TrackType("speaker/"));
        adapter = new SpeakerListAdapter(R.layout.item_speaker, context, this);
        itemDecoration = new StickyRecyclerSectionHeadersDecoration(adapter);
        addItemDecoration(itemDecoration);
        setFastScrollEnabled(true);
    }


    @Override
    public String getFilterId() {
        return "filter_speaker";
    }


    /**
     * Runs the speaker query off the main thread for both this list and SpeakerListSearch, which
     * reuses it.
     */
    public static class SpeakerListLoader
            extends BaseList.BaseListLoader<Person>
    {
        public static final int ID = R.id.loader_speaker_list;

        protected String search;

        private final List<IFilter> filter;


        public SpeakerListLoader(Context context, String search, List<IFilter> filter) {
            super(context);
            this.search = search;
            this.filter = filter;
        }


        /**
         * Logs the search text and filters to analytics, then queries. A null query result becomes
         * a null iterator in onLoadFinished.
         */
        @Override
        public Iterator<Person> loadInBackground() {
            AnalyticsHelper.programSearchListTracker("speaker/", search);
            AnalyticsHelper.filterTrack("speaker/", filter);
            GenericRawResults<Person> results = PersonDAO.instance(getContext()).getSpeakerList(search, filter);
            return results == null
                    ? null
                    : results.iterator();
        }

    }


    /**
     * Nothing loads when the context is not an IActivity. The null bundle means onCreateLoader
     * keeps the current searchText.
     */
    @Override
    public void start() {

        if (context instanceof IActivity) {
            ((IActivity)context).initLoader(R.id.loader_speaker_list, null, this, true);
        }
    }


    /**
     * A "search" entry in the bundle replaces searchText before the loader is built. The
     * application context is passed, not the view's own context.
     */
    @Override
    public Loader<Iterator<Person>> onCreateLoader(int id, Bundle bundle) {
        if (bundle != null) {
            searchText = bundle.getString("search");
        }
        return new SpeakerList.SpeakerListLoader(getContext().getApplicationContext(), searchText, filterList);
    }


    /**
     * Items are set before getSections is read, so the fast-scroll index matches the new data.
     * setAdapter runs only on the first result; later loads reuse the attached adapter and rely on
     * notifyDataSetChanged.
     */
    @Override
    public void onLoadFinished(Loader<Iterator<Person>> items, Iterator<Person> iterator) {
        adapter.updateFilterView(getFilterList(), searchText);
        adapter.setItems(iterator, this);

        setIndexAdapter(adapter.getSections());
        adapter.notifyDataSetChanged();

        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }


    @Override
    public void onLoaderReset(Loader<Iterator<Person>> closeableIteratorLoader) {

    }


    /**
     * Header views take view types counted up from Integer.MIN_VALUE, and all person rows share a
     * single item layout.
     */
    public static class SpeakerListAdapter
            extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Person>
    {

        /**
         * Created lazily on the first empty result and reused afterwards.
         */
        protected EmptySearchResultsView emptySearchResultsView;

        public SpeakerListAdapter(int itemLayout, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
            super(itemLayout);
            this.filterChangedListener = filterChangedListener;
            this.context = context;
        }


        @Override
        public BaseList.BaseListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            BaseList.BaseListAdapter.BaseViewHolder holder;

            // With two headers, their view types are MIN_VALUE and MIN_VALUE+1, and this test is
            // viewType < MIN_VALUE+2. Subtracting MIN_VALUE gives header index 0 or 1.
            if (viewType < getHeaderCount() + Integer.MIN_VALUE) {

                holder = new BaseList.BaseListAdapter.StaticViewHolder(mHeaderViews.get(viewType - Integer.MIN_VALUE));
            } else {

                View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
                holder = new BaseList.BaseListAdapter.BaseViewHolder(v);

            }
            return holder;
        }


        @Override
        public void onBindViewHolder(BaseList.BaseListAdapter.BaseViewHolder holder, int position) {

            super.onBindViewHolder(holder, position);

            // static header views carry no person data
            if (! (holder instanceof BaseList.BaseListAdapter.StaticViewHolder)) {

                final Person person = getItem(position);

                if (person != null) {

                    // A first name "A" and last name "B" give the headline "A B". Font padding is
                    // turned off to tighten the row.
                    holder.itemHeadline.setText(StringUtils.formatString(person.firstName) + " " + StringUtils.formatString(person.lastName));
                    holder.itemHeadline.setIncludeFontPadding(false);
                    holder.itemTopline.setHtml(StringUtils.formatString(person.topic));
                    // Position and company share one line, joined by ", " through ViewGroupUtils.
                    ViewGroupUtils.setNameToView(", ", holder.itemSubheadline, StringUtils.formatString(person.position), StringUtils.formatString(person.company));

                    // The click first logs the detail view with the speaker's name, then posts a
                    // route. expandTemplate replaces ^1 with the id, so _id 42 yields
                    // "speaker/42".
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // analytics -detailtrack
                            AnalyticsHelper.detailFromListTrack(listType, new TrackType("speaker/", new String[]{StringUtils.formatString(person.firstName), StringUtils.formatString(person.lastName)}));

                            // navigate
                            EventBus.getDefault().post(new RouterEvent(TextUtils.expandTemplate("speaker/^1", String.valueOf(person._id)).toString()));
                        }
                    });
                }
            }
        }



        /**
         * Rows are grouped under their last name; a null item falls into the "" group.
         */
        @Override
        protected String getSectionHeader(Person item) {
            return item != null ? item.lastName : "";
        }


        /**
         * Updates the rows, then shows the empty-results header when the new data counts zero rows
         * and removes it otherwise. The contains checks keep the header from being added twice.
         */
        public void setItems(Iterator<Person> items, BaseList baseList) {
            setItems(items);

            // display emptySearchResultsView
            if (DAOHelper.instance(context).getCount(items) == 0) {
                if (emptySearchResultsView == null) {
                    emptySearchResultsView = new EmptySearchResultsView(context);
                }
                if (!getHeaders().contains(emptySearchResultsView)) {
                    addHeaderView(emptySearchResultsView);
                }
            } else {
                if (getHeaders().contains(emptySearchResultsView)) {
                    removeHeaderView(emptySearchResultsView);
                }
            }
        }
    }

}
