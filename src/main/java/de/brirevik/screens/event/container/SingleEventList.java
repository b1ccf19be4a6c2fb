/*
 * Lists the events of one related item (a booth, speaker, block event or exhibitor) or the events
 * matching a search text. The loader checks the argument keys in a fixed order and runs the
 * matching EventDAO query. start is empty, so the host must start the loader with this list as
 * callbacks. onLoadFinished then hands the result to a date-grouped adapter and attaches it.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.AttributeSet;

import com.j256.ormlite.dao.CloseableIterator;

import de.brirevik.BaseList;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class SingleEventList extends AbstractEventList {

    /**
     * Argument keys whose values must be numeric strings.
     */
    public final static String BOOTH_ID = "boothID";
    public final static String SPEAKER_ID = "speakerID";
    public static final String BLOCK_EVENT_ID = "blockEventID";
    public static final String EXHIBITOR_ID = "exhibitorID";

    public SingleEventList(Context context) {
        super(context);
    }

    public SingleEventList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAdapter() {
        setTrackType(new TrackType("event/"));
        // The adapter is built here but attached only in onLoadFinished, while its header
        // decoration is added now.
        adapter = new SingleEventList.EventDateListAdapter(R.layout.item_large, context);
        addItemDecoration(new StickyRecyclerSectionHeadersDecoration(adapter));
    }

    @Override
    public Loader<Iterator<de.brirevik.data.model.EventList>> onCreateLoader(int i, Bundle bundle) {
        return new EventListLoader(getContext(), bundle);
    }

    @Override
    public void start() {
    }

    @Override
    public void onLoadFinished(Loader<Iterator<de.brirevik.data.model.EventList>> listLoader, Iterator<de.brirevik.data.model.EventList> animeListIterator) {
        // Each load replaces all items before the adapter is attached.
        adapter.setItems(animeListIterator);
        adapter.notifyDataSetChanged();
        setAdapter(adapter);
    }

    @Override
    public String getFilterId() {
        return "filter_event";
    }

    public static class EventListLoader extends BaseList.BaseListLoader<de.brirevik.data.model.EventList> {

        private String search;
        /**
         * Stays 0 when no known key is present; the switch then matches no case and the load
         * returns null.
         */
        private int loaderID;

        protected long id;

        public EventListLoader(Context context, Bundle args) {
            super(context);

            if(args != null){
                // The first key present wins in this order: booth, speaker, block event,
                // exhibitor, search. Arguments holding both SPEAKER_ID and EXHIBITOR_ID load the
                // speaker's events.
                if (args.containsKey(BOOTH_ID)) {
                    loaderID = R.id.loader_booth_event_list;
                    // A missing or non-numeric value makes Long.valueOf throw
                    // NumberFormatException.
                    id = Long.valueOf(args.getString(BOOTH_ID));
                } else if (args.containsKey(SPEAKER_ID)) {
                    loaderID = R.id.loader_speaker_event_list;
                    id = Long.valueOf(args.getString(SPEAKER_ID));
                }else if(args.containsKey(BLOCK_EVENT_ID)){
                    loaderID = R.id.loader_block_event_list;
                    id = Long.valueOf(args.getString(BLOCK_EVENT_ID));
                } else if(args.containsKey(EXHIBITOR_ID)){
                    loaderID = R.id.loader_exhibitor_event_list;
                    id = Long.valueOf(args.getString(EXHIBITOR_ID));
                }else if(args.containsKey("search")){
                    loaderID = R.id.loader_event_list;
                    search = args.getString("search");
                }
            }
        }

        @Override
        public Iterator<de.brirevik.data.model.EventList> loadInBackground() {

            CloseableIterator<de.brirevik.data.model.EventList> ret = null;
            Context mContext = getContext();
            switch (loaderID) {
                case R.id.loader_booth_event_list:
                    ret = EventDAO.instance(mContext).getEventListByBooth(id);
                    break;
                case R.id.loader_speaker_event_list:
                    ret = EventDAO.instance(mContext).getEventListBySpeaker(id);
                    break;
                case R.id.loader_block_event_list:
                    ret = EventDAO.instance(mContext).getEventListByBlockEvent(id);
                    break;
                case R.id.loader_exhibitor_event_list:
                    ret = EventDAO.instance(mContext).getEventListByExhibitor(id);
                    break;
                case R.id.loader_event_list:
                    // No stage and a null last argument, so only the search text narrows the
                    // result.
                    ret = EventDAO.instance(getContext()).getEventListForStage((String)null,search,null);
                    break;
            }
            return ret;
        }

    }

    public static class EventDateListAdapter extends EventListAdapter {

        final DateFormat format;
        public EventDateListAdapter(int itemLayoutResourceId, Context context) {
            super(itemLayoutResourceId, context);
            // Header dates use the resource pattern in the app's locale.
            format = new SimpleDateFormat(context.getString(R.string.event_list_header_wholelist_format),ViewUtil.getLocale(context));
        }

        @Override
        protected void addLabels(de.brirevik.data.model.EventList item, List<String> list) {
            // Comparing from the literal keeps a null track from throwing.
            if("cgc".equals(item.track)){
                list.add(context.getString(R.string.event_label_cgc));
            }
        }

        @Override
        protected String getSectionHeader(de.brirevik.data.model.EventList element) {
            return format.format(element.startDate);
        }

        @Override
        public long getSectionHeaderId(int i) {
            final de.brirevik.data.model.EventList item = getItem(i);
            // Rows whose start dates give the same DateUtil.getDatePart value share one sticky
            // header. A missing item gets id 0.
            return item == null? 0 : DateUtil.getDatePart(item.startDate, 6);
        }
    }

}
