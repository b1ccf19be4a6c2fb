/*
 * Shows map search results as one scrolling list split into exhibitor, product and event sections,
 * each with a sticky header. A background loader queries three DAOs with the search text and
 * active filters. It returns a map from a numeric type key to a result iterator, leaving out any
 * type with no matches. When the load finishes, the adapter counts each iterator. Every position
 * lookup (item, view type, header text) walks that count map in the same key order, so each
 * section appears as one run of rows. Tapping a row resolves a map location and passes it to the
 * registered click listener, followed by a tracking call.
 */
package de.brirevik.screens.map.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.GeoPosition;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Product;
import de.brirevik.data.util.DateUtil;
import de.brirevik.ui.EmptyHeaderView;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;
import de.brirevik.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * List view that owns the result adapter and serves as the callbacks for the search loader;
 * nothing loads until start is called, and the adapter is attached only when the first result
 * arrives.
 */
public class SearchResultContainer extends BaseList implements LoaderManager.LoaderCallbacks<HashMap<Integer, Iterator<? extends BaseObject>>> {
    /**
     * Created in init; while it is still null, setSearchResultItemClickListener drops any listener
     * it is given.
     */
    SearchResultListAdapter adapter;

    public SearchResultContainer(Context context) {
        super(context);
    }

    public SearchResultContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SearchResultContainer(Context context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        // The sticky header decoration reads section ids and header views from this same adapter,
        // so both must be built together here.
        adapter = new SearchResultListAdapter(R.layout.item_simple, context);

        StickyRecyclerSectionHeadersDecoration stickyHeaders = new StickyRecyclerSectionHeadersDecoration(adapter);
        addItemDecoration(stickyHeaders);
        setFastScrollEnabled(false);
    }

    @Override
    public String getFilterId() {
        return "filter_map";
    }

    /**
     * Nothing is released on reset, so the adapter keeps its last iterators and counts.
     */
    @Override
    public void onLoaderReset(final Loader<HashMap<Integer, Iterator<? extends BaseObject>>> closeableIteratorLoader) {
        // empty
    }

    @Override
    public Loader<HashMap<Integer, Iterator<? extends BaseObject>>> onCreateLoader(final int id, final Bundle args) {
        String query;
        // With args the query comes from the "search" key; start passes null args, so the first
        // load falls back to the container's current searchText.
        if (args != null) {
            query = args.getString("search");
        } else {
            query = searchText;
        }

        // Only loads requested with args and a non-empty query are tracked, so the fallback query
        // used by start is never reported.
        if (!StringUtils.isEmpty(query) && args != null) {
            //Tracking Suchbegriff
            AnalyticsHelper.mapSearchWordTracker(args.getString("search"));
        }
        // The loader holds the application context rather than this view's context.
        return new SearchResultLoader(getContext().getApplicationContext(), query, filterList);
    }

    @Override
    public void onLoadFinished(final Loader<HashMap<Integer, Iterator<? extends BaseObject>>> loader,
                               final HashMap<Integer, Iterator<? extends BaseObject>> searchResultMap) {
        // The filter view is refreshed from the current filter list and searchText before the new
        // results are installed.
        adapter.updateFilterView(getFilterList(), searchText);
        adapter.setList(searchResultMap);
        adapter.notifyDataSetChanged();

        // The adapter is attached only once, on the first finished load; later loads reuse it and
        // just swap its data.
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }

    @Override
    public void start() {
            // Only an IActivity can start the loader; in any other context nothing loads. The null
            // args make onCreateLoader use searchText and skip tracking.
            if (context instanceof IActivity) {
                ((IActivity) context).initLoader(SearchResultLoader.ID, null, this, true);
            }
    }

    public void setSearchResultItemClickListener(SearchResultItemClickListener searchResultItemClickListener) {
        if (adapter != null) {
            adapter.searchResultItemClickListener = searchResultItemClickListener;
        }
    }

    /**
     * Receives row taps: onGeoItemClick gets a geo or booth id plus a bundle describing the tapped
     * item, and trackItemClick gets a path and id for analytics. Both are called only when a
     * listener is set and the id is non-null.
     */
    public interface SearchResultItemClickListener {
        void onGeoItemClick(long geoId, Bundle args);

        void trackItemClick(TrackType trackType);
    }

    /**
     * Flattens several result iterators into one position space; each section's length comes from
     * countHashMap, and sections are laid out by walking its keys in iteration order, which stays
     * fixed while the map is unchanged.
     */
    public class SearchResultListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, BaseObject> {
        public SearchResultItemClickListener searchResultItemClickListener;

        /**
         * Result iterators per type key, as delivered by the loader; null before the first load.
         */
        private HashMap<Integer, Iterator<? extends BaseObject>> iteratorHashMap;
        /**
         * Size of each iterator, computed once in setList so position lookups need not recount;
         * its key order defines section order.
         */
        private HashMap<Integer, Integer> countHashMap = new HashMap<Integer, Integer>();

        public SearchResultListAdapter(int itemLayoutRes, Context context) {
            super(itemLayoutRes);
            this.context = context;
        }

        public void setList(HashMap<Integer, Iterator<? extends BaseObject>> searchResultMap) {
            iteratorHashMap = searchResultMap;
            countHashMap.clear();
            if (iteratorHashMap != null) {
                for (Integer key : iteratorHashMap.keySet()) {
                    Iterator<? extends BaseObject> objectIterator = iteratorHashMap.get(key);
                    // A null iterator counts as a section of 0 rows rather than being skipped, so
                    // every key in the result map also appears here.
                    if (objectIterator != null) {
                        int countResult = DAOHelper.instance(context).getCount(objectIterator);
                        countHashMap.put(key, countResult);
                    } else {
                        countHashMap.put(key, 0);
                    }
                }
            }
            // Section start positions depend on the counts, so they must be rebuilt after the
            // count map is filled.
            updateSectionHeader();
            notifyDataSetChanged();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;

            // static header views use view types starting at Integer.MIN_VALUE
            if (viewType < Integer.MIN_VALUE + getHeaderCount()) {
                // Static header types are Integer.MIN_VALUE plus the header index, so subtracting
                // MIN_VALUE gives the index back; for example, type MIN_VALUE + 1 picks header
                // view 1.
                viewHolder = new BaseList.BaseListAdapter.StaticViewHolder(mHeaderViews.get(viewType - Integer.MIN_VALUE));
            } else {
                // Item types are getAdapterTypeOffset() plus the section key: keys 0 and 1 use the
                // compact item_simple layout, while key 4 and any other key use item_large.
                switch (viewType - getAdapterTypeOffset()) {
                    case 0:
                    case 1: {
                        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple, parent, false);
                        viewHolder = new ResultViewHolder(itemView);
                        break;
                    }
                    case 4:
                        View itemEventView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large, parent, false);
                        viewHolder = new ResultViewHolder(itemEventView);
                        break;
                    default:
                        View itemLargeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large, parent, false);
                        viewHolder = new ResultViewHolder(itemLargeView);
                        break;
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, int position) {


            // Every loaded result is treated as bookmarkable; positions that yield no item are
            // skipped by the null check below.
            final BookmarkableDomainObject item = (BookmarkableDomainObject) getItem(position);
            final int type = getItemViewType(position);

            if (!(holder instanceof BaseList.BaseListAdapter.StaticViewHolder) && item != null) {
                // Bookmark state is loaded first so that setBookmarks at the end of binding sees
                // it.
                BookmarkDAO.instance(context).initBookmark(item);
                // Each case casts the item to one class, so the case number must equal the key the
                // loader stored for that object type.
                switch (type - getAdapterTypeOffset()) {
                    case 0: {
                        final Exhibitor exhibitor = (Exhibitor) item;
                        holder.itemHeadline.setText(Html.fromHtml(exhibitor.shortName));
                        holder.itemHeadline.setIncludeFontPadding(false);
                        holder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Rows without a booth id ignore taps; the bundle carries the
                                // exhibitor's display name and id for the listener.
                                if (SearchResultListAdapter.this.searchResultItemClickListener != null && exhibitor.boothID != null) {
                                    // Generate data object
                                    Bundle params = new Bundle();
                                    params.putString("KEY_EXHIBITOR_NAME", exhibitor.name);
                                    params.putLong("id", exhibitor.getId());
                                    SearchResultListAdapter.this.searchResultItemClickListener.onGeoItemClick(exhibitor.boothID, params);
                                    SearchResultListAdapter.this.searchResultItemClickListener.trackItemClick(new TrackType("exhibitor/",exhibitor.getId()));
                                }
                            }
                        });
                        break;
                    }
                    case 1: {
                        final Product product = (Product) item;
                        holder.itemHeadline.setText(Html.fromHtml(product.name));
                        holder.itemHeadline.setIncludeFontPadding(false);
                        holder.itemTopline.setHtml(product.exhibitorName);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Products have no booth of their own, so the tap parses
                                // exhibitorID, looks up that exhibitor and uses its booth and id.
                                // A NumberFormatException, a missing exhibitor or a missing booth
                                // each make the tap do nothing.
                                if (SearchResultListAdapter.this.searchResultItemClickListener != null && product.exhibitorID != null) {
                                    try {
                                        // Generate data object

                                        long exhibitorId = Long.valueOf(product.exhibitorID);
                                        Exhibitor exhibitor = ExhibitorDAO.instance(getContext()).getExhibitor(exhibitorId);
                                        if (exhibitor != null && exhibitor.boothID != null) {
                                            Bundle params = new Bundle();
                                            params.putString("KEY_PRODUCT_NAME", product.name);
                                            // The id sent to the listener is the exhibitor's,
                                            // while the tracking call below uses the product's own
                                            // id.
                                            params.putLong("id", exhibitor.getId());
                                            SearchResultListAdapter.this.searchResultItemClickListener.onGeoItemClick(exhibitor.boothID, params);
                                            SearchResultListAdapter.this.searchResultItemClickListener.trackItemClick(new TrackType("product/",product.getId()));
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }
                        });
                        setBookmarks(holder, product);
                        break;
                    }
                    case 4: {
                        final EventList event = (EventList) item;

                        // Recycled holders may already carry a label view from an earlier event;
                        // the tag finds it so it is reused, or removed when this event has no
                        // labels.
                        ViewHeaderLabels headerLabels = (ViewHeaderLabels) holder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");
                        List<String> labelStringList = new ArrayList<String>();
                        // Only events on the "cgc" track get a label; for all others the list
                        // stays empty and any old label view is removed.
                        if ("cgc".equals(event.track)) {
                            labelStringList.add(context.getString(R.string.event_label_cgc));
                        }
                        if (labelStringList.size() > 0) {
                            if (headerLabels == null) {
                                headerLabels = new ViewHeaderLabels(context);
                                headerLabels.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                headerLabels.setTag("VIEW_HEADER_LABELS_TAG");
                                headerLabels.setLabels(labelStringList);
                                // Inserted at index 0 so the label sits before the topline text.
                                holder.itemToplineLayout.addView(headerLabels, 0);
                            }
                            headerLabels.setLabels(labelStringList);
                        } else if (headerLabels != null) {
                            holder.itemToplineLayout.removeView(headerLabels);
                        }

                        holder.itemHeadline.setText(Html.fromHtml(event.name));
                        holder.itemHeadline.setIncludeFontPadding(false);
                        holder.itemTopline.setHtml(event.areaName, event.poiName);

                        // Fills the event_list_time template with the start and end times; when
                        // the start time is not valid the text is empty, which also clears any
                        // time left on a recycled row.
                        CharSequence time = event.startTimeValid
                                ? TextUtils.expandTemplate(context.getString(R.string.event_list_time),
                                DateUtil.getTime(event.startDate),
                                DateUtil.getTime(event.endDate))
                                : "";
                        // Read after setHtml, so it holds the area and poi line just bound; the
                        // click handler uses it as the label of the GeoPosition.
                        final String message = holder.itemTopline.getText().toString();

                        holder.itemSubheadline.setText(time);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Taps need a geo id. The position is added only if the coordinate
                                // conversion succeeds; on NumberFormatException the bundle goes
                                // out without KEY_BOOTH, but the click and tracking still happen.
                                if (SearchResultListAdapter.this.searchResultItemClickListener != null && event.geoID != null) {
                                    // Generate data object
                                    Bundle params = new Bundle();
                                    params.putString("KEY_TALK_NAME", event.name);
                                    try {
                                        float posX = event.x.floatValue();
                                        float posY = event.y.floatValue();
                                        GeoPosition pos = new GeoPosition(event.geoID, message, posX, posY, 0);
                                        params.putSerializable("KEY_BOOTH", pos);

                                    } catch (NumberFormatException e) {
                                    }
                                    SearchResultListAdapter.this.searchResultItemClickListener.onGeoItemClick(event.geoID, params);
                                    SearchResultListAdapter.this.searchResultItemClickListener.trackItemClick(new TrackType("event/",event.getId()));
                                }
                            }
                        });
                        break;
                    }

                    default:
                        break;
                }
                // Applies to every item type, after the type-specific binding.
                setBookmarks(holder, item);
            }
        }

        @Override
        protected void updateSectionHeader() {
            sectionCreated = false;
            mSections.clear();

            // Each section starts at the running sum of earlier section sizes; with no static
            // headers, counts 3 then 2 put headers at positions 0 and 3.
            int position = 0;
            for (int key : countHashMap.keySet()) {
                String text = getHeaderText(position);

                // A title is added only once. A section of 0 rows reads the next section's title
                // at the same position, and when that section comes up its title is already
                // present, so it is not added again.
                if (!mSections.contains(text)) {
                    mSections.add(text, position);
                }

                position += countHashMap.get(key);
            }

            sectionCreated = true;
        }

        @Override
        protected String getSectionHeader(BaseObject item) {
            // Maps the bookmark type string to a localized section title; any other type yields an
            // empty string.
            String sectionType = "";

            if (item != null) {
                BookmarkableDomainObject domainObject = (BookmarkableDomainObject) item;
                switch (domainObject.getBookmarkType()) {
                    case "com.prisaza.dm.dmvenue.domain.Talk":
                        sectionType = context.getString(R.string.myvenue_bookmarks_section_events);
                        break;
                    case "com.prisaza.dm.dmvenue.domain.Product":
                        sectionType = context.getString(R.string.myvenue_bookmarks_section_products);
                        break;
                    case "com.prisaza.dm.dmvenue.domain.Exhibitor":
                        sectionType = context.getString(R.string.myvenue_bookmarks_section_exhibitors);
                        break;
                }
            }

            return sectionType;
        }

        @Override
        public long getSectionHeaderId(int position) {
            // Positions without header text (static headers or unknown keys) share id 123456L,
            // which onCreateHeaderViewHolder turns into an empty header; other rows use their
            // section key, so all rows of one section share one header id.
            long sectionId = 123456L;
            String text = getHeaderText(position);
            if (!StringUtils.isEmpty(text)) {
                sectionId = getItemViewType(position) - getAdapterTypeOffset();
            }
            return sectionId;
        }

        @Override
        public String getHeaderText(int position) {
            String text = "";
            // Static header positions get no section text; result rows get the title for their
            // section key.
            if (position >= getHeaderCount()) {
                int itemViewType = getItemViewType(position);

                switch (itemViewType - getAdapterTypeOffset()) {
                    case 0:
                        text = context.getString(R.string.myvenue_bookmarks_section_exhibitors);
                        break;
                    case 1:
                        text = context.getString(R.string.myvenue_bookmarks_section_products);
                        break;
                    case 4:
                        text = context.getString(R.string.myvenue_bookmarks_section_events);
                        break;
                }

            }
            return text;
        }

        @Override
        public int getItemCount() {
            // Static headers come first, followed by the rows of every section.
            int count = getObjectItemCount();
            return getHeaderCount() + count;
        }

        @Override
        public int getObjectItemCount() {
            // An empty or unset count map gives 0, leaving only static headers.
            int size = 0;
            for (int key : countHashMap.keySet()) {
                size += countHashMap.get(key);
            }

            return size;
        }

        @Override
        public BaseObject getItem(int position) {
            BaseObject object = null;
            int start = 0;
            int finish = 0;

            // getOffsetPosition converts the adapter position to an index among result rows before
            // the sections are walked.
            position = getOffsetPosition(position);

            // Walks sections with a half-open window from start to finish. With sizes 3 then 2 and
            // index 4, the first window [0,3) misses and the second [3,5) hits, fetching element 1
            // of that iterator. An index past every section returns null.
            for (int key : countHashMap.keySet()) {
                int sectionSize = countHashMap.get(key);

                finish += sectionSize;
                if (position >= start && position < finish) {
                    Iterator<? extends BaseObject> optionsIterator = iteratorHashMap.get(key);
                    object = DAOHelper.instance(context).get(optionsIterator, position - start);
                    break;
                }
                start += sectionSize;
            }
            return object;
        }

        @Override
        public int getItemViewType(int position) {
            // Stays 0 when no section contains the position.
            int type = 0;
            int headerCount = getHeaderCount();

            if (position < headerCount) {
                // Same encoding that onCreateViewHolder checks to pick a StaticViewHolder.
                type = Integer.MIN_VALUE + position;
            } else if (position < headerCount + getItemCount()) {
                int start = 0;
                int finish = 0;

                position = getOffsetPosition(position);
                for (int key : countHashMap.keySet()) {
                    int sectionSize = countHashMap.get(key);
                    finish += sectionSize;

                    if (position >= start && position < finish) {
                        // The type encodes the section key, which onBindViewHolder, getHeaderText
                        // and getSectionHeaderId recover by subtracting the offset.
                        type = getAdapterTypeOffset() + key;
                        break;
                    }
                    start += sectionSize;
                }
            } else {
                // Positions past the result rows get types counting up from Integer.MIN_VALUE +
                // 10.
                type = Integer.MIN_VALUE + 10 + position - headerCount - getItemCount();
            }

            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, long headerType) {
            RecyclerView.ViewHolder holder;
            // 123456L is the id getSectionHeaderId returns for rows without header text; those get
            // an EmptyHeaderView instead of the item_header layout.
            if (headerType == 123456L) {
                EmptyHeaderView emptyHeaderView = new EmptyHeaderView(context);
                holder = new RecyclerView.ViewHolder(emptyHeaderView) {
                };
            } else {
                View itemHeaderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
                holder = new RecyclerView.ViewHolder(itemHeaderView) {
                };
            }

            return holder;
        }

        /**
         * Adds nothing to BaseViewHolder; result rows use it so they stay distinct from
         * StaticViewHolder, which onBindViewHolder skips.
         */
        public class ResultViewHolder extends BaseViewHolder {
            public ResultViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Custom Loader for loading all SearchResultObjects
     */

    public static class SearchResultLoader extends AsyncTaskLoader<HashMap<Integer, Iterator<? extends BaseObject>>> {
        /**
         * Loader id used by start to register this loader with the activity.
         */
        public static final int ID = R.id.loader_map_search;
        private String mSearch;
        private List<IFilter> filter;
        /**
         * Last delivered result; onStartLoading reuses it instead of querying again.
         */
        private HashMap<Integer, Iterator<? extends BaseObject>> searchResultDomainObjectsMap;

        public SearchResultLoader(final Context context, final String search, List<IFilter> filter) {
            super(context);
            this.mSearch = search;
            // The filter list is kept as given, so the query uses whatever filters that list holds
            // when loadInBackground runs.
            this.filter = filter;
        }

        @Override
        public HashMap<Integer, Iterator<? extends BaseObject>> loadInBackground() {
            // Runs on the AsyncTaskLoader's background thread, so the three DAO queries stay off
            // the UI thread.
            return getBookmarkableDomainObjectsMap();
        }

        @Override
        protected void onStartLoading() {
            // A new load starts only when no result is held. The map is assigned when a result is
            // delivered, so restarts reuse it instead of querying again.
            if (searchResultDomainObjectsMap == null) {
                forceLoad();
            }
        }

        @Override
        public void deliverResult(HashMap<Integer, Iterator<? extends BaseObject>> data) {
            // Stored before delivery so that a later onStartLoading finds it and skips a new load.
            searchResultDomainObjectsMap = data;
            super.deliverResult(data);
        }

        @Override
        protected void onStopLoading() {
            // Cancels any running query; a result already cached stays, so the next start delivers
            // it without reloading.
            cancelLoad();
        }

        /**
         * Runs three queries with the same search text and filters. Each type enters the map only
         * when its iterator has at least one row, so a search that matches nothing returns an
         * empty map, not null. Keys come from Bookmark.getTypeAsNumber and must equal the keys the
         * adapter's switch cases expect.
         */
        private HashMap<Integer, Iterator<? extends BaseObject>> getBookmarkableDomainObjectsMap() {
            HashMap<Integer, Iterator<? extends BaseObject>> searchResultDomainObjectsMap = new HashMap<Integer, Iterator<? extends BaseObject>>();

            Iterator<? extends BookmarkableDomainObject> exhibitors = ExhibitorDAO.instance(getContext()).getExhibitorList(mSearch, filter);
            if (DAOHelper.instance(getContext()).getCount(exhibitors) > 0) {
                searchResultDomainObjectsMap.put(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"), exhibitors);
            }
            Iterator<? extends BookmarkableDomainObject> talks = EventDAO.instance(getContext()).getEventList(mSearch, filter);
            if (DAOHelper.instance(getContext()).getCount(talks) > 0) {
                searchResultDomainObjectsMap.put(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Talk"), talks);
            }
            Iterator<? extends BookmarkableDomainObject> products = ProductDAO.instance(getContext()).getProductList(mSearch, filter);
            if (DAOHelper.instance(getContext()).getCount(products) > 0) {
                searchResultDomainObjectsMap.put(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Product"), products);
            }
            return searchResultDomainObjectsMap;
        }
    }

}
