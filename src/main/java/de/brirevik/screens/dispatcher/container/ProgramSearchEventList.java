/*
 * Lists events that match a search text, loaded through EventDAO in the background. A row adapter
 * fills in labels, place, date and time, and sets a click route for each row. onCreateLoader picks
 * the search text, EventListLoader queries the events, and onLoadFinished hands the result
 * iterator to the adapter and attaches it. Tapping a row records analytics and posts a RouterEvent
 * for that event on the default EventBus.
 */
package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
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
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.event.container.AbstractEventList;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.ui.ViewHeaderLabels;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgramSearchEventList extends AbstractEventList {
    public ProgramSearchEventList(Context context) {
        super(context);
    }

    public ProgramSearchEventList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAdapter() {
        // Uses the constructor without a filter listener.
        adapter = new EventDateListAdapter(R.layout.item_large, context);
    }

    @Override
    public Loader<Iterator<EventList>> onCreateLoader(int id, Bundle args) {
        // With args the text comes from the "search" key, which may be absent and give null;
        // without args the previous searchText is reused.
        String search = args != null? args.getString("search") : searchText;
        // Kept, so reloads without args (filter changes) search the same text.
        searchText = search;
        // No filter list is passed, so only the search text narrows the result.
        return new EventListLoader(getContext(), search, null);
    }

    @Override
    public void start() {
    }

    @Override
    public void onLoadFinished(Loader<Iterator<EventList>> items, Iterator<EventList> data) {
        // The adapter is updated and attached again on every finished load, so a new search
        // replaces the shown rows.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        setAdapter(adapter);
    }

    @Override
    public String getFilterId() {
        return "filter_event";
    }

    public static class EventDateListAdapter extends EventListAdapter {
        final DateFormat format;

        public EventDateListAdapter(int item_layout, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
            super(item_layout, context);
            this.filterChangedListener = filterChangedListener;
            this.format = new SimpleDateFormat(context.getString(R.string.event_list_header_wholelist_format), ViewUtil.getLocale(context));
        }

        public EventDateListAdapter(int item_layout, Context context) {
            super(item_layout, context);
            this.format = new SimpleDateFormat(context.getString(R.string.event_list_header_wholelist_format), ViewUtil.getLocale(context));
        }

        /**
         * Returns null for every item, so this adapter supplies no section header text.
         */
        protected String getSectionHeader(final EventList item) {
            return null;
        }

        @Override
        public void onBindViewHolder(BaseList.BaseListAdapter.BaseViewHolder holder, int position) {
            // Static rows carry no event, so they return before any event binding.
            if(holder instanceof BaseList.BaseListAdapter.StaticViewHolder){
                return;
            }
            super.onBindViewHolder(holder, position);

            final EventList event = getItem(position);
            if(event != null) {

                // A recycled holder may already hold a labels view from an earlier bind; the tag
                // finds it so it is updated or removed rather than added twice.
                ViewHeaderLabels labels = (ViewHeaderLabels) holder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");

                List<String> labelsList = new ArrayList<>();
                // Only events on the "cgc" track get a label, so the list holds zero or one entry.
                if("cgc".equals(event.track)) {
                    labelsList.add(context.getString(R.string.event_label_cgc));
                }

                if(labelsList.size() > 0) {
                    if(labels == null) {
                        labels = new ViewHeaderLabels(context);
                        labels.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        labels.setTag("VIEW_HEADER_LABELS_TAG");
                        labels.setLabels(labelsList);
                        holder.itemToplineLayout.addView(labels, 0);
                    }
                    labels.setLabels(labelsList);
                } else if(labels != null) {
                    // Drops a label left from an earlier event when this one has none.
                    holder.itemToplineLayout.removeView(labels);
                }

                holder.itemHeadline.setText(Html.fromHtml(event.name));
                holder.itemHeadline.setIncludeFontPadding(false);
                // The area and place names fill the two slots, so "Hall 4" and "Stand B" give
                // "Hall 4 - Stand B".
                holder.itemTopline.setFormat("^1 - ^2");
                holder.itemTopline.setHtml(event.areaName, event.poiName);
                // Stays empty for a block event whose start time is not valid.
                CharSequence dateText = "";

                // Both formats are rebuilt on each bind from string resources and use the default
                // locale, unlike the format field, which uses ViewUtil's locale.
                DateFormat startDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
                DateFormat timePeriodFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_time_format));

                if(event.isBlockEvent) {
                    // When start and end fall on different days, the block template shows both
                    // dates, then both times.
                    if(!DateUtil.isSameDay(event.startDate, event.endDate)) {
                        if (event.startTimeValid) {
                            dateText = TextUtils.expandTemplate(context.getString(R.string.event_list_date_and_time_block), startDateFormat.format(event.startDate), startDateFormat.format(event.endDate), timePeriodFormat.format(event.startDate), timePeriodFormat.format(event.endDate));
                        }
                    } else {
                        // Same-day block events use the same date-and-time template as ordinary
                        // events.
                        if (event.startTimeValid) {
                            dateText = TextUtils.expandTemplate(context.getString(R.string.event_list_date_and_time), startDateFormat.format(event.startDate), timePeriodFormat.format(event.startDate), timePeriodFormat.format(event.endDate));
                        }
                    }
                } else {
                    // With a valid start time the text shows the date plus start and end times;
                    // otherwise it shows only the start date.
                    if (event.startTimeValid) {
                        dateText = TextUtils.expandTemplate(context.getString(R.string.event_list_date_and_time), startDateFormat.format(event.startDate), timePeriodFormat.format(event.startDate), timePeriodFormat.format(event.endDate));
                    } else {
                        dateText = startDateFormat.format(event.startDate);
                    }
                }

                holder.itemSubheadline.setText(dateText);

                // The listener is replaced on each bind so a recycled row opens the event it now
                // shows; an _id of 42 routes to "event/42".
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsHelper.programSearchDetailTracker(new TrackType("event/", event._id));
                        EventBus.getDefault().post(new RouterEvent("event/" + event._id));
                    }
                });
                setBookmarks(holder, event);
            }
        }

        @Override
        protected void addLabels(final EventList current, final List<String> labels) {
            if("cgc".equals(current.track)) {
                labels.add(context.getString(R.string.event_label_cgc));
            }
        }
    }

    /**
     * Loads matching events for one search text and filter list; ID is the loader id for this
     * list.
     */
    public static class EventListLoader extends BaseList.BaseListLoader<EventList> {
        public static final int ID = R.id.loader_program_search_event_list;

        protected String search;
        private List<IFilter> filter;

        public EventListLoader(Context context, String search, List<IFilter> filter) {
            super(context);
            this.search = search;
            this.filter = filter;
        }

        @Override
        public Iterator<EventList> loadInBackground() {
            // Only search and filter vary per loader; the other arguments are fixed.
            return EventDAO.instance(getContext()).getEventList(null, null, null, search, filter, "name");
        }

    }
}
