/*
 * Shows the exhibitors and events of one booth as a single scrolling list: exhibitor rows first,
 * then event rows, each group under its own sticky section header. The booth id comes from the
 * "id" string in the loader bundle, and the loader returns a map from type numbers to iterators.
 * onLoadFinished passes those iterators to the two inner adapters held by WrapperAdapter, which
 * joins them by shifting event positions past the exhibitor rows. Observers on the inner adapters
 * send their change notifications on to the wrapper with the same shift, so the list stays in step
 * after later loads.
 */
package de.brirevik.screens.exhibitor.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.util.DateUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.event.container.AbstractEventList;
import de.brirevik.screens.map.container.BoothResultContainer;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MapExhibitorList extends BaseList implements LoaderManager.LoaderCallbacks<HashMap<Integer, Iterator<? extends BaseObject>>>{

    /**
     * Built in init and shared by the sticky-header decoration and onLoadFinished, so both work on
     * the same adapter instance.
     */
    private WrapperAdapter wrapperAdapter;

    public MapExhibitorList(Context context) {
        super(context);
    }

    public MapExhibitorList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapExhibitorList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapExhibitorList(Context context, Bundle args) {
        super(context, args);

    }

    @Override
    protected void init(Context context) {
        super.init(context);

        wrapperAdapter = new WrapperAdapter(getContext());
        // The decoration reads getSectionHeaderId and getHeaderText from the wrapper, so headers
        // follow its exhibitor/event split rather than either inner adapter's own headers.
        addItemDecoration(new StickyRecyclerSectionHeadersDecoration(wrapperAdapter));
        setFastScrollEnabled(false);
        setListType(1);
    }

    @Override
    public String getFilterId() {
        return "filter_exhibitor";
    }

    @Override
    public void start() {}

    @Override
    public android.support.v4.content.Loader<HashMap<Integer, Iterator<? extends BaseObject>>> onCreateLoader(int id, Bundle bundle) {
        // Stays -1 when there is no bundle or no "id" key; a non-numeric "id" makes Long.valueOf
        // throw NumberFormatException, while "42" gives booth 42.
        long boothId = -1;
        if (bundle != null){
            boothId = Long.valueOf(bundle.getString("id", "-1"));
        }
        return new BoothResultContainer.ExhibitorsAndEventsForBoothLoader(getContext().getApplicationContext(), boothId, -1L);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<HashMap<Integer, Iterator<? extends BaseObject>>> items, HashMap<Integer, Iterator<? extends BaseObject>> map) {

        // Each iterator is looked up under the number Bookmark.getTypeAsNumber returns for a
        // type-name string; if a key is missing, that inner adapter keeps whatever items it
        // already had.
        if (map.containsKey(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor"))) {
            wrapperAdapter.exhibitorListAdapter.setItems((Iterator<Exhibitor>) map.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Exhibitor")));
        }
        if (map.containsKey(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Talk"))) {
            wrapperAdapter.eventListAdapter.setItems((Iterator<EventList>) map.get(Bookmark.getTypeAsNumber("com.prisaza.dm.dmvenue.domain.Talk")));
        }
        setFastScrollEnabled(false);
        // The wrapper is attached only on the first result; later results reach the screen through
        // the inner adapters' observers instead.
        if (getAdapter() == null){
            setAdapter(wrapperAdapter);
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<HashMap<Integer, Iterator<? extends BaseObject>>> loader) {
    }

    /**
     * Presents two inner adapters as one, delegating view creation and binding by position; it
     * keeps no items of its own.
     */
    public static class WrapperAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, BaseObject>{
        private final int EXHIBITOR_VIEW_TYPE = 0;
        private final int EVENT_VIEW_TYPE = 1;

        /**
         * Two separate instances are needed because offset() tells them apart by identity to
         * decide whether event rows must be shifted.
         */
        private AdapterDataObserver exhibitorAdapterObserver = new AdapterDataObserver();
        private AdapterDataObserver eventAdapterObserver = new AdapterDataObserver();

        public ExhibitorList.ExhibitorListAdapter exhibitorListAdapter;
        public EventListAdapter eventListAdapter;

        public WrapperAdapter(Context context) {
            super(R.layout.item_simple);
            this.context = context;
            exhibitorListAdapter =  new ExhibitorList.ExhibitorListAdapter(R.layout.item_simple, context, null);
            eventListAdapter = new EventListAdapter(R.layout.item_large, context);

            exhibitorListAdapter.registerAdapterDataObserver(exhibitorAdapterObserver);
            eventListAdapter.registerAdapterDataObserver(eventAdapterObserver);
        }

        @Override
        public int getItemCount() {
            return exhibitorListAdapter.getItemCount() + eventListAdapter.getItemCount();
        }

        @Override
        public int getObjectItemCount() {
            return exhibitorListAdapter.getObjectItemCount() + eventListAdapter.getObjectItemCount();
        }

        @Override
        protected String getSectionHeader(BaseObject item) {
            return item instanceof Exhibitor ? context.getResources().getString(R.string.list_view_section_header_exhibitors)
                                             : context.getResources().getString(R.string.list_view_section_header_events);
        }

        @Override
        public long getSectionHeaderId(int position) {
            // With 3 exhibitors, positions 0 to 2 get header id 0 and position 3 onward gets 1, so
            // the decoration draws one header per group.
            return position < exhibitorListAdapter.getObjectItemCount()
                    ? 0
                    : 1;
        }

        @Override
        public String getHeaderText(int position) {
            BaseObject item;

            // Event positions are shifted back by the exhibitor count: with 3 exhibitors, wrapper
            // position 5 reads event item 2.
            if(position < exhibitorListAdapter.getObjectItemCount()) {
                item = exhibitorListAdapter.getItem(position);
            } else {
                item = eventListAdapter.getItem(position - exhibitorListAdapter.getObjectItemCount());
            }

            return getSectionHeader(item);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type comes from getItemViewType; any other value yields no holder.
            if (viewType == EXHIBITOR_VIEW_TYPE) {
                return exhibitorListAdapter.onCreateViewHolder(parent, viewType);
            } else if (viewType == EVENT_VIEW_TYPE) {
                return eventListAdapter.onCreateViewHolder(parent, viewType);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Uses the same split as getHeaderText, so a row's binding and its header always agree
            // on which inner adapter owns it.
            if (position < exhibitorListAdapter.getObjectItemCount()) {
                exhibitorListAdapter.onBindViewHolder(holder, position);
            } else {
                int offset = exhibitorListAdapter.getObjectItemCount();
                eventListAdapter.onBindViewHolder(holder, position - offset);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Exhibitor rows are the positions below the exhibitor adapter's getItemCount; all
            // later positions are treated as events.
            return position < exhibitorListAdapter.getItemCount()
                    ? EXHIBITOR_VIEW_TYPE
                    : EVENT_VIEW_TYPE;
        }

        public class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
            /**
             * Shift applied to inner positions: the wrapper's header count, plus the exhibitor
             * object count when this is the event observer. With no headers and 4 exhibitors, an
             * event inserted at inner position 1 appears at wrapper position 5.
             */
            private int offset() {
                int offset = WrapperAdapter.this.getHeaderCount();
                if (this == eventAdapterObserver) {
                    offset += exhibitorListAdapter.getObjectItemCount();
                }
                return offset;
            }

            @Override
            public void onChanged() {
                super.onChanged();
                // A full inner change can't be mapped to a range, so the whole wrapper is
                // refreshed.
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                // Inner positions are shifted by the wrapper's header count, plus the exhibitor
                // count for event rows, before they are passed on.
                WrapperAdapter.this.notifyItemRangeChanged(offset() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Both inner adapters send inserts to the wrapper at the shifted position, so the
                // RecyclerView can animate just the new rows.
                WrapperAdapter.this.notifyItemRangeInserted(offset() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                WrapperAdapter.this.notifyItemRangeRemoved(offset() + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                // Only the start and target positions are shifted and passed on; itemCount is not
                // forwarded, since notifyItemMoved takes a single row.
                WrapperAdapter.this.notifyItemMoved(offset() + fromPosition, offset() + toPosition);
            }
        }
    }

    /**
     * Event rows for the booth list: adds track labels, the area/POI topline, a date range and a
     * tap route; it returns an empty header and id -1, so headers come only from the wrapper.
     */
    public static class EventListAdapter extends AbstractEventList.EventListAdapter{
        public EventListAdapter(int itemLayout, Context context){
            super(itemLayout, context);
        }

        @Override
        protected void addLabels(final EventList current, List<String> labels) {
            // add other special events labels here
            if ("cgc".equals(current.track)) {
                labels.add(context.getString(R.string.event_label_cgc));
            }
        }

        @Override
        protected String getSectionHeader(EventList item) {
            return "";
        }

        @Override
        public long getSectionHeaderId(int position) {
            return -1;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // Holders of type StaticViewHolder are left as the superclass bound them, with no
            // event data.
            if (!(holder instanceof StaticViewHolder)) {
                final EventList event = getItem(position);

                if (event != null) {
                    // Recycled holders may already carry a label view from an earlier bind, so it
                    // is looked up by tag before a new one is created.
                    ViewHeaderLabels viewHeaderLabels = (ViewHeaderLabels) holder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");

                    List<String> labels = new ArrayList<>();

                    //create labels
                    addLabels(event, labels);

                    if(labels.size() > 0){
                        // A new label view is added at index 0 of the topline only once per
                        // holder; the setLabels call after this block also refreshes a reused
                        // view.
                        if(viewHeaderLabels == null){
                            viewHeaderLabels = new ViewHeaderLabels(context);
                            viewHeaderLabels.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            viewHeaderLabels.setTag("VIEW_HEADER_LABELS_TAG");
                            viewHeaderLabels.setLabels(labels);
                            holder.itemToplineLayout.addView(viewHeaderLabels, 0);
                        }
                        viewHeaderLabels.setLabels(labels);
                    } else if(viewHeaderLabels != null) {
                        // Without this removal, a recycled row that last showed a labelled event
                        // would keep the stale labels.
                        holder.itemToplineLayout.removeView(viewHeaderLabels);
                    }

                    holder.itemHeadline.setText(Html.fromHtml(event.name));
                    holder.itemTopline.setHtml(event.areaName, event.poiName);

                    // The pattern comes from a string resource, and a new formatter is built on
                    // every bind.
                    DateFormat fmt = new SimpleDateFormat(context.getString(R.string.date_format));

                    String timeString;
                    // If start and end fall on the same day, only the start is shown; otherwise
                    // the text reads "start - end".
                    if (DateUtil.isSameDay(event.startDate, event.endDate)) {
                        timeString = fmt.format(event.startDate);
                    } else {
                        // expandTemplate puts the two formatted dates in place of ^1 and ^2,
                        // giving "start - end".
                        timeString = TextUtils.expandTemplate("^1 - ^2", fmt.format(event.startDate), fmt.format(event.endDate)).toString();
                    }

                    holder.itemSubheadline.setText(timeString);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tracks the open with the list type and the event id, then posts the
                            // route "event/<id>" on the default EventBus.
                            AnalyticsHelper.detailFromListTrack(listType, new TrackType("event/", event._id));
                            EventBus.getDefault().post(new RouterEvent("event/" + event._id));
                        }
                    });


                    // Bookmark handling is left to the base adapter's setBookmarks for this event.
                    setBookmarks(holder, event);
                }
            }
        }
    }

}
