/*
 * Shows speaker search results as a flat list with no section headers or fast-scroll index. It
 * reuses SpeakerList.SpeakerListLoader and the same loader id, R.id.loader_speaker_list. start()
 * asks the hosting IActivity to run that loader; onCreateLoader passes the current search text and
 * filters to it; onLoadFinished hands the returned iterator to SpeakerListSearchAdapter. The
 * adapter binds each Person row, navigates to the speaker detail on click, and shows an
 * empty-results header when a load yields nothing.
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

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.model.Person;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.screens.search.EmptySearchResultsView;
import de.brirevik.util.StringUtils;
import de.brirevik.util.ViewGroupUtils;

import java.util.Iterator;

public class SpeakerListSearch
        extends BaseList
        implements LoaderManager.LoaderCallbacks<Iterator<Person>>
{

    /**
     * Attached to the list only once the first load result arrives.
     */
    SpeakerListSearchAdapter adapter;


    public SpeakerListSearch(Context context) {
        super(context);
    }

    public SpeakerListSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakerListSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Unlike SpeakerList, no sticky header decoration or fast scroll is set up here.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setTrackType(new TrackType("speaker/"));
        adapter = new SpeakerListSearchAdapter(R.layout.item_speaker, context, this);
    }


    @Override
    public String getFilterId() {
        return "filter_speaker";
    }


    /**
     * Without an IActivity host, no loader starts. The null bundle leaves searchText as it is.
     */
    @Override
    public void start() {

        if (context instanceof IActivity) {
            ((IActivity)context).initLoader(R.id.loader_speaker_list, null, this, true);
        }
    }


    /**
     * A "search" bundle entry overrides searchText, and the loader is given the application
     * context.
     */
    @Override
    public Loader<Iterator<Person>> onCreateLoader(int id, Bundle bundle) {
        if (bundle != null) {
            searchText = bundle.getString("search");
        }
        return new SpeakerList.SpeakerListLoader(getContext().getApplicationContext(), searchText, filterList);
    }


    /**
     * Unlike SpeakerList, no section index is built. setAdapter is called only when no adapter is
     * attached yet; afterwards notifyDataSetChanged refreshes the existing one.
     */
    @Override
    public void onLoadFinished(Loader<Iterator<Person>> items, Iterator<Person> iterator) {
        adapter.updateFilterView(getFilterList(), searchText);
        adapter.setItems(iterator, this);

        adapter.notifyDataSetChanged();

        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }


    @Override
    public void onLoaderReset(Loader<Iterator<Person>> closeableIteratorLoader) {

    }


    /**
     * Header view types start at Integer.MIN_VALUE; person rows use the single item layout.
     */
    public static class SpeakerListSearchAdapter
            extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Person>
    {

        /**
         * Built on the first empty result and kept for later loads.
         */
        protected EmptySearchResultsView emptySearchResultsView;

        public SpeakerListSearchAdapter(int itemLayout, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
            super(itemLayout);
            this.filterChangedListener = filterChangedListener;
            this.context = context;
        }


        @Override
        public BaseList.BaseListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            BaseList.BaseListAdapter.BaseViewHolder holder;

            // With one header, its view type is MIN_VALUE; this test is viewType < MIN_VALUE+1,
            // and subtracting MIN_VALUE yields header index 0.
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

                    // The headline is first and last name joined by one space. The topic is
                    // rendered as HTML, and position and company are joined with ", ".
                    holder.itemHeadline.setText(StringUtils.formatString(person.firstName) + " " + StringUtils.formatString(person.lastName));
                    holder.itemHeadline.setIncludeFontPadding(false);
                    holder.itemTopline.setHtml(StringUtils.formatString(person.topic));
                    ViewGroupUtils.setNameToView(", ", holder.itemSubheadline, StringUtils.formatString(person.position), StringUtils.formatString(person.company));

                    // The click logs the detail view, then posts "speaker/" plus the person's _id,
                    // so _id 7 gives "speaker/7".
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
         * Every row gets the same empty section title, so search results are not grouped.
         */
        @Override
        protected String getSectionHeader(Person item) {
            return "";
        }


        /**
         * Returning -1 for every position gives all rows the same section id.
         */
        @Override
        public long getSectionHeaderId(int position) {
            return -1L;
        }

        /**
         * After the rows are replaced, the empty-results header is added when the count is zero
         * and removed when rows exist. The contains checks prevent duplicate adds and removal of a
         * header that is not present.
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
