/*
 * A vertical RecyclerView base that holds filter state, a tracking type and a position used to
 * order containers, with a nested adapter and loader for subclasses. The adapter reads rows from
 * an Iterator through DAOHelper, puts header views such as the horizontal filter bar in front of
 * them, and derives alphabetical section titles from getSectionHeader for sticky headers and fast
 * scrolling. setItems rebuilds the section index with positions that include the header count at
 * that moment, so adding or removing headers afterwards leaves the index offset until setItems
 * runs again. Filter changes from the bar go through onFilterChanged into setFilterList, which
 * stores them in the Session under getFilterId, and then start is called.
 */
package de.brirevik;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import de.BookmarkHelper;
import de.greenrobot.event.EventBus;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.container.IContainer;
import de.brirevik.data.dao.Bookmarkable;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Session;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.ui.EmptyHeaderView;
import de.brirevik.ui.HtmlTextView;
import de.brirevik.ui.fastscroll.IndexableRecylerView;
import de.brirevik.ui.fastscroll.SectionIndex;
import de.brirevik.ui.fastscroll.SectionIndexer;
import de.brirevik.util.StickyRecyclerSectionHeadersAdapter;
import de.brirevik.util.StringUtils;
import de.brirevik.util.TextIcon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseList extends IndexableRecylerView implements ContainerView, IContainer, Filterable, Trackable, HorizontalFilterView.OnFilterChangedListener {

    // bundle
    protected Bundle arguments;
    /**
     * Set in init from whichever constructor ran, before any other member uses it.
     */
    protected Context context;
    protected String searchText = null;
    /**
     * Comes from the "filterlist" argument in init, or from setFilterList.
     */
    protected List<IFilter> filterList;
    protected RecyclerView.ItemDecoration itemDecoration;
    /**
     * Only the constructor that takes a listener sets it; the other constructors leave it null.
     */
    public HorizontalFilterView.OnFilterChangedListener pagerFilterChangedListener;

    // position list
    private int position;

    // parent fragment
    private Fragment parentFragment;

    /**
     * Sent as the "type" extra when the filter screen is routed to.
     */
    private TrackType trackType;

    // -- view
    private int listType = 0;

    //class BaseListAdapter extend RecylcerAdapter
    public abstract static class BaseListAdapter<T extends BaseListAdapter.BaseViewHolder, M extends BaseObject> extends RecyclerView.Adapter<T> implements StickyRecyclerSectionHeadersAdapter {
        /**
         * Size of the view-type block that each adapter class gets after ITEMS_START.
         */
        protected static final int ADAPTER_MAX_TYPES = 100;
        /**
         * Header view types count up from Integer.MIN_VALUE, so the header at position 2 gets type
         * MIN_VALUE + 2, with ten header types before FOOTERS_START.
         */
        protected static final int HEADERS_START = Integer.MIN_VALUE;
        protected static final int FOOTERS_START = HEADERS_START + 10;
        /**
         * Item view types start twenty above MIN_VALUE, above the header and footer ranges.
         */
        protected static final int ITEMS_START = HEADERS_START + 20;
        /**
         * Sentinel header id for rows with no section title; onCreateHeaderViewHolder gives these
         * an empty header view.
         */
        protected static final long UNSORTED_VIEW = 123456L;

        protected Context context;
        protected String search;

        protected List<IFilter> filter;
        /**
         * All counting and access goes through DAOHelper with this iterator, not through direct
         * iteration here.
         */
        protected Iterator<M> items;

        /**
         * Holds each section title together with the adapter position of its first row, in
         * ascending order.
         */
        public SectionIndexer mSections = new SectionIndexer();
        /**
         * Kept false while updateSectionHeader rebuilds, so that getHeaderText works out titles
         * from the items themselves and not from the half-built index.
         */
        protected boolean sectionCreated = false;

        public int listType = 0;

        protected LinkedList<View> mHeaderViews = new LinkedList<View>();
        protected LinkedList<View> mFooterViews = new LinkedList<View>();

        // view type offset per adapter class
        protected Map<Class, Integer> mItemTypesOffset = new HashMap<Class, Integer>();

        protected int itemLayout;

        /**
         * The view-type offset is recorded here, so getItemViewType can rely on it from the first
         * bind.
         */
        public BaseListAdapter(int layout) {
            itemLayout = layout;
            putAdapterTypeOffset();
        }

        public Iterator<M> getItems() {
            return items;
        }

        /**
         * Every call rebuilds the section index, which calls getHeaderText once per item position.
         */
        public void setItems(Iterator<M> item) {
            items = item;
            updateSectionHeader();
        }

        public void setListType(int type) {
            this.listType = type;
        }

        /**
         * Same as the three-argument form with animation turned off.
         */
        protected void setBookmarks(T holder, BookmarkableDomainObject current) {
            setBookmarks(holder, current, false);
        }

        protected void setBookmarks(T holder, BookmarkableDomainObject current, boolean animate) {
            // Updates the main bookmark icon first, then the smaller visited, note and alarm
            // icons.
            BookmarkHelper.setBookmarkIcon(0, holder.itemIcon, current, animate, context);
            setIconBar(holder, current);
        }

        /**
         * With several icons visible, a negative left margin of 24dp pulls the later icon over the
         * earlier one. At density 2.0 that is -48px. With no bookmark, the icons are hidden.
         */
        protected void setIconBar(T holder, Bookmarkable current) {
            // With a bookmark present, the three icon views are used without null checks, so any
            // layout that reaches this branch needs all three IDs.
            Bookmark bookmark = current.getBookmark();
            if (bookmark != null) {
                // Visibilities are set first because the margin logic below reads them back.
                holder.itemVisitedIcon.setVisibility(bookmark.visited ? View.VISIBLE : View.GONE);
                holder.itemNoteIcon.setVisibility(!StringUtils.isEmpty(bookmark.text) ? View.VISIBLE : View.GONE);
                holder.itemAlarmIcon.setVisibility(bookmark.isReminderActive() ? View.VISIBLE : View.GONE);

                // set alarm icon on top
                if (holder.itemAlarmIcon.getVisibility() == View.VISIBLE) {
                    // The alarm icon overlaps when either of the other two icons is showing.
                    if (holder.itemVisitedIcon.getVisibility() == View.VISIBLE || holder.itemNoteIcon.getVisibility() == View.VISIBLE) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.itemAlarmIcon.getLayoutParams();
                        float scale = context.getResources().getDisplayMetrics().density;
                        int pixels = (int) (24 * scale);
                        mlp.setMargins(-pixels, 0, 0, 0);
                    } else {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.itemAlarmIcon.getLayoutParams();
                        // Resetting to zero matters because holders are recycled, and a negative
                        // margin from an earlier row would otherwise stay.
                        mlp.setMargins(0, 0, 0, 0);
                    }
                }

                // set note icon on top
                if (holder.itemNoteIcon.getVisibility() == View.VISIBLE) {
                    // The note icon only overlaps the visited icon; the alarm icon is handled
                    // above.
                    if (holder.itemVisitedIcon.getVisibility() == View.VISIBLE) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.itemNoteIcon.getLayoutParams();
                        float scale = context.getResources().getDisplayMetrics().density;
                        int pixels = (int) (24 * scale);
                        mlp.setMargins(-pixels, 0, 0, 0);
                    } else {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.itemNoteIcon.getLayoutParams();
                        mlp.setMargins(0, 0, 0, 0);
                    }
                }

            } else {
                // Here each icon is null-checked, so layouts without these IDs work when there is
                // no bookmark.
                if (holder.itemVisitedIcon != null) {
                    holder.itemVisitedIcon.setVisibility(View.GONE);
                }
                if (holder.itemNoteIcon != null) {
                    holder.itemNoteIcon.setVisibility(View.GONE);
                }
                if (holder.itemAlarmIcon != null) {
                    holder.itemAlarmIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Header rows count as items, while views in mFooterViews are not counted.
            return DAOHelper.instance(context).getCount(items) + getHeaderCount();
        }

        /**
         * Only data rows, with no headers.
         */
        public int getObjectItemCount() {
            return DAOHelper.instance(context).getCount(items);
        }



        // first char of the header text, or UNSORTED_VIEW for an empty header
        @Override
        public long getSectionHeaderId(int position) {
             // Returns the first character's code as a long, so "Berlin" and "Bonn" both give 66
             // and share one sticky header. Header rows get empty text and so UNSORTED_VIEW.
             String nochmElender = getHeaderText(position);


            if (!StringUtils.isEmpty(nochmElender)) {
                return nochmElender.charAt(0);
            } else {
                return UNSORTED_VIEW;
            }

        }

        /**
         * Has three paths: header rows return empty text, a built index is searched, and otherwise
         * the title comes from the item. Example: with sections A at 2, C at 7 and F at 12,
         * position 9 passes C at 7, finds 12 > 9 at F and returns C, while position 12 or above
         * returns F.
         */
        public String getHeaderText(int position) {
            if (position < getHeaderCount()) {
                return "";
            } else if (sectionCreated && mSections.size() > 0) {
                // at or behind the last section
                if (position >= mSections.get(mSections.size() - 1).position) {
                    return mSections.get(mSections.size() - 1).title;
                }

                // return title of the section header
                for (int i = 1; i < mSections.size(); i++) {
                    SectionIndex sectionIndex = mSections.get(i);
                    if (sectionIndex.position > position) {
                        // Positions between the header rows and a later section fall under the
                        // section before it, which at i = 1 is the first section.
                        return mSections.get(i - 1).title;
                    }
                }
            } else {
                // plain filtering without section (faster)
                M current = getObjectItem(position);
                if (current != null) {
                    // get string from getSectionHeader with
                    // overriden methods
                    String header = getSectionHeader(current);
                    if (!StringUtils.isEmpty(header)) {
                        //remove all UMLAUTE to #

                        return header.substring(0,1).toUpperCase().replaceAll("[^A-Z]", "#");
                    } else {
                        return "";
                    }
                }
            }
            return "";
        }



        /**
         * Assumes data sorted by header, because each title is added only at its first position
         * and later repeats are ignored.
         */
        protected void updateSectionHeader() {
            // given alphabetically sorted data we check for
            // changing header
            sectionCreated = false;
            mSections.clear();
            // The loop runs from the first data row up to getItemCount, which includes the header
            // count, so it covers every data row.
            for (int i = getHeaderCount(); i < getItemCount(); i++) {
                String header = getHeaderText(i);

                if ((!StringUtils.isEmpty(header)) && !mSections.contains(header)) {
                    mSections.add(header, i);

                }
            }
            // From here on getHeaderText uses the index and no longer reads items one by one.
            sectionCreated = true;
        }

        public SectionIndexer getSections() {
            return mSections;
        }

        // get char as UPPERCASE and remove everything that != A-Z
        private String getFirstChar(int position) {

            String nochmElender = getSectionHeader(getObjectItem(position));
            nochmElender = nochmElender.substring(0,1);
           return nochmElender.toUpperCase().replaceAll("[^A-Z]", "");
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, long headerId) {
            if (headerId == UNSORTED_VIEW) {
                EmptyHeaderView emptyHeaderView = new EmptyHeaderView(context);
                RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(emptyHeaderView) {
                };
                return viewHolder;
            } else {
                // create a new view
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_header_with_line, parent, false);

                RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(itemView) {
                };



                return viewHolder;

            }
        }

        @Override
        public void onBindViewHolder(T holder, int position) {
            // last item of section -> remove border
            if (holder.itemBottomBorder != null) {
                // INVISIBLE and not GONE keeps the row height the same whether or not the border
                // shows.
                holder.itemBottomBorder.setVisibility(isLastItemInSection(position) ? View.INVISIBLE : View.VISIBLE);

            }

        }



        /**
         * True for the final row, or for the row just before a section starts. Example: with
         * sections at 2 and 7, position 6 matches 7 - 1. The loop stops once a section bottom
         * passes the position, because sections are in ascending order.
         */
        protected boolean isLastItemInSection(int position) {
            if (position == getItemCount() - 1) {
                return true;
            } else {
                for (int i = 1; i < mSections.size(); i++) {
                    SectionIndex sectionIndex = mSections.get(i);
                    int sectionBottom = sectionIndex.position - 1;
                    if (sectionBottom == position) {
                        return true;
                    }
                    if (sectionBottom > position) {
                        break;
                    }
                }
                return false;
            }
        }
        @Override
        public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            // Empty header views have no headline view, so nothing is set on them.
            TextView textView = (TextView)viewholder.itemView.findViewById(R.id.item_header_headline);
            if(textView != null) {
                textView.setText(getHeaderText(position));
            }
        }

        /**
         * The text whose first character sets the row's section; an empty value means no section.
         */
        protected abstract String getSectionHeader(M object);

        protected int getOffsetPosition(int position) {
            // Example: with two headers, position 5 maps to data index 3, and header positions
            // clamp to 0.
            int offset = position - getHeaderCount();

            if (offset < 0) {
                offset = 0;
            }
            return offset;
        }

        public M getObjectItem(int position) {
            // Unlike getItem, this does not check for a null or empty iterator.
            return DAOHelper.instance(context).get(items, getOffsetPosition(position));
        }

        public M getItem(int position) {
            if ((items != null) && (getObjectItemCount() != 0)) {
                return DAOHelper.instance(context).get(items, getOffsetPosition(position));
            } else {
                return null;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example with two headers and five items: position 1 gives HEADERS_START + 1, and
            // position 4 gives the item offset + 2.
            int hCount = getHeaderCount();
            if (position < hCount) {
                return HEADERS_START + position;
            }
            final int offset = hCount;
            final int adjPosition = position - offset;
            int adapterItemCount = getObjectItemCount();
            if (adjPosition < adapterItemCount) {
                return getAdapterTypeOffset() + adjPosition;
            } else {
                return FOOTERS_START + (adjPosition - adapterItemCount);
            }
        }

        /**
         * Every field is optional, so row layouts can supply any subset of these IDs; the missing
         * ones stay null after injection in the constructor.
         */
        public static class BaseViewHolder extends RecyclerView.ViewHolder {
            @Optional
            @InjectView(R.id.item_border_bottom)
            public View itemBottomBorder;
            @Optional
            @InjectView(R.id.item_topline)
            public HtmlTextView itemTopline;
            @Optional
            @InjectView(R.id.item_headline)
            public TextView itemHeadline;
            @Optional
            @InjectView(R.id.item_icon)
            public TextView itemIcon;
            @Optional
            @InjectView(R.id.item_visited_icon)
            public TextIcon itemVisitedIcon;
            @Optional
            @InjectView(R.id.item_note_icon)
            public TextIcon itemNoteIcon;
            @Optional
            @InjectView(R.id.item_alarm_icon)
            public TextIcon itemAlarmIcon;
            @Optional
            @InjectView(R.id.item_subheadline)
            public TextView itemSubheadline;
            @Optional
            @InjectView(R.id.item_topline_layout)
            public LinearLayout itemToplineLayout;

            public BaseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }
        }

        /**
         * Stores the filters and search text, then shows the filter bar if any filter exists and
         * removes it otherwise.
         */
        public void updateFilterView(List<IFilter> filters, String search) {

            this.filter = filters;
            this.search = search;

            if (filters != null && filters.size() > 0) {
                updateFilters(filters);
            } else {
                removeFilterView();
            }
        }

        /**
         * The parameter hides the adapter's items field by name; it holds only filters.
         */
        protected void updateFilters(List<IFilter> items) {

            if (items.size() > 0) {
                addOrCreateFilterView();
                horizontalFilterView.addAll(items);
            } else {
                removeFilterView();
            }
        }



        /**
         * The bar is created once and wired to filterChangedListener at that time, so a listener
         * set later does not reach it. The bar is added at the end of the headers, and the method
         * always returns true.
         */
        protected boolean addOrCreateFilterView() {
            if (horizontalFilterView == null) {
                horizontalFilterView = new HorizontalFilterView(context);
                horizontalFilterView.setFilterChangedListener(filterChangedListener);
            }
            if (!getHeaders().contains(horizontalFilterView)) {
                addHeaderView(horizontalFilterView);
            }
            return true;
        }

        public static class StaticViewHolder extends BaseViewHolder {
            public StaticViewHolder(View v) {
                super(v);
            }
        }


        /**
         * Reports whether the bar was in the headers; the bar object is kept so it can be added
         * again.
         */
        protected boolean removeFilterView() {
            boolean removed = false;
            if (horizontalFilterView != null && getHeaders().contains(horizontalFilterView)) {
                removeHeaderView(horizontalFilterView);
                removed = true;
            }
            return removed;
        }

        // (re-)numbering adapter items
        private void putAdapterTypeOffset() {
            // The map belongs to each instance and is filled once in this constructor call, so it
            // holds one entry, and the offset works out to ITEMS_START + 0 * 100 = ITEMS_START.
            if (!mItemTypesOffset.containsKey(getClass())) {
                mItemTypesOffset.put(getClass(), ITEMS_START + mItemTypesOffset.size() * ADAPTER_MAX_TYPES);
            }
        }

        protected int getAdapterTypeOffset() {
            // Unboxes the offset stored by putAdapterTypeOffset for this runtime class.
            return mItemTypesOffset.get(getClass());
        }

        public void addHeaderView(View v) {
            mHeaderViews.add(v);
        }

        public void addHeaderViewToFirst(View v) {
            mHeaderViews.addFirst(v);
        }

        public void removeHeaderView(View v) {
            mHeaderViews.remove(v);
        }

        public void removeTopHeaderView() {
            // LinkedList.removeFirst throws NoSuchElementException when no header is present.
            mHeaderViews.removeFirst();
        }

        public int getHeaderCount() {
            return mHeaderViews.size();
        }

        public LinkedList<View> getHeaders() {
            return mHeaderViews;
        }

        private HorizontalFilterView horizontalFilterView;
        /**
         * Must be set before addOrCreateFilterView first creates the bar.
         */
        protected HorizontalFilterView.OnFilterChangedListener filterChangedListener;
    }

    /**
     * Starts a load only while iterator is still null, so once a result is stored there,
     * restarting the loader does not load again.
     */
    public abstract static class BaseListLoader<T> extends AsyncTaskLoader<Iterator<T>> {
        protected Iterator<T> iterator;

        public BaseListLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            if (iterator == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Cancels any running load when the loader stops.
            cancelLoad();
        }

    }

    public RecyclerView.ItemDecoration getItemDecoration(){
        return itemDecoration;
    }

    protected void setListType(int type) {
        this.listType = type;

        // The instanceof test also covers a missing adapter; the first getAdapter call is not
        // needed for that.
        if (getAdapter() != null && getAdapter() instanceof BaseListAdapter) {
            ((BaseListAdapter) getAdapter()).listType = type;
        }
    }

    protected int getListType() {
        return listType;
    }

    public BaseList(Context context) {
        super(context);
        init(context);
    }

    public BaseList(Context context, Bundle arguments) {
        super(context);
        // arguments is set before init so that init can read "filterlist" from it; the
        // constructors without a Bundle leave it null.
        this.arguments = arguments;
        init(context);
    }

    public BaseList(Context context, Bundle arguments, HorizontalFilterView.OnFilterChangedListener pagerFilterChangedListener) {
        super(context);
        this.arguments = arguments;
        this.pagerFilterChangedListener = pagerFilterChangedListener;
        init(context);
    }

    public BaseList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setParentFragment(Fragment fragment) {
        parentFragment = fragment;
    }

    public Fragment getParentFragment() {
        return parentFragment;
    }

    @Override
    public List<IFilter> getFilterList() {
        return filterList;
    }

    @Override
    public void setFilterList(List<IFilter> filterList) {
        this.filterList = filterList;
        // Also stores the list in the Session under this list's filter id, so it is kept outside
        // this view.
        Session.instance(context).setFilterList(getFilterId(), filterList, context);
    }

    protected void init(Context context) {
        this.context = context;
        // Uses a vertical LinearLayoutManager with fixed size, because the list's own size does
        // not depend on its contents.
        setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(llm);
        setScrollbarFadingEnabled(true);

        if (arguments != null) {
            if (arguments.containsKey("filterlist")) {
                // Unchecked cast; the bundle entry has to hold a List of IFilter.
                filterList = (List<IFilter>) arguments.getSerializable("filterlist");
            }
        }
    }

    @Override
    public void onFilterChanged(List<IFilter> filterList) {
        // The new filters are stored before start runs.
        setFilterList(filterList);
        start();
    }

    @Override
    public void onFilterOverflowViewClicked() {
        if (parentFragment != null) {
            // The filter list must be a Serializable implementation such as ArrayList, or this
            // cast throws ClassCastException.
            Serializable filter = (Serializable) getFilterList();
            Bundle params = new Bundle();
            if (filter != null) {
                params.putSerializable("filterlist", filter);
            }
            params.putSerializable("type", getTrackType());
            // Posts a router event built from the pattern, "filter" and this list's filter id, and
            // passes the filters and track type in the bundle.
            EventBus.getDefault().post(new RouterEvent(StringUtils.expand("filter?^1=^2", "filter", getFilterId()), parentFragment, params));
        }
    }

    @Override
    public int compareTo(IContainer another) {
        // Orders by position ascending, so 2 against 5 gives -3.
        return position - another.getPosition();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setTrackType(TrackType trackType) {
        this.trackType = trackType;
    }

    @Override
    public TrackType getTrackType() {
        return trackType;
    }
}
