/*
 * Shows a start-screen tile that lists the next few events and keeps it current. start() stamps
 * the current time into a bundle and asks the hosting IActivity to run a loader. NextEventsLoader
 * then fetches up to NEXT_EVENT_COUNT events for that time in the background and attaches each
 * event's booth when it has a geo id. onLoadFinished rebuilds one NextEventItem row per event,
 * hides the tile when nothing comes back, and schedules a timer that repeats the load every minute
 * on the UI thread. Detaching from the window cancels that timer, and attaching again calls
 * start() once more.
 */
package de.brirevik.screens.start.container.next_events;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import de.BookmarkHelper;
import de.greenrobot.event.EventBus;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.container.IContainer;
import de.brirevik.data.dao.Bookmarkable;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.EventList;
import de.brirevik.data.util.DateUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.start.container.ModulContainer;
import de.brirevik.ui.HtmlTextView;
import de.brirevik.ui.StartNavigationButton;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.StringUtils;
import de.brirevik.util.TextSwitchAnimation;
import de.brirevik.util.venuestate.VenueStateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts both as a positioned start-screen container and as the callback target of its own loader.
 */
public class NextEventsContainer extends ModulContainer implements IContainer, LoaderManager.LoaderCallbacks<List<NextEventItemData>> {
    /**
     * Upper bound on rows, handed to every NextEventsLoader this tile creates.
     */
    private static final int NEXT_EVENT_COUNT = 3;
    /**
     * Slot assigned by the start screen; compareTo orders tiles by it.
     */
    private int position;
    /**
     * Time of the latest load request, reused by the "show all" link so the event list opens at
     * the same moment.
     */
    Date startDate;
    // The coming_next tile loads under an id of its own, so both tiles keep their loaders.
    protected int loaderId = R.id.loader_next_events;
    /**
     * Minute refresh timer, replaced after every finished load and cancelled on detach.
     */
    Timer refreshTimer;
    /**
     * Set only when a running timer was cancelled by detaching, so reattaching restarts loading
     * once.
     */
    private boolean restartOnAttach;

    public NextEventsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NextEventsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NextEventsContainer(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTopline(R.string.start_screen_next_events_header);
        setToplineRight(R.string.start_screen_next_events_button_show_all);
        toplineRightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a route of the form "event?targetDate=<epoch millis>" from the time of
                // the latest load.
                String link = StringUtils.expand("event?^1=^2", "targetDate", String.valueOf(startDate.getTime()));
                EventBus.getDefault().post(new RouterEvent(link));
            }
        });
    }

    @Override
    public void start() {
        // Outside an IActivity host nothing is loaded and the tile keeps its initial state.
        if (this.getContext() instanceof IActivity) {
            final int currentId = loaderId;
            startDate = new Date();
            Bundle b = new Bundle();
            b.putLong("KEY_EPOCH", startDate.getTime());
            ((IActivity) getContext()).initLoader(currentId, b, this, true);
        }
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(IContainer another) {
        // Ascending by position: a tile at 1 sorts before one at 4 because 1 - 4 is negative.
        return position - another.getPosition();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public Loader<List<NextEventItemData>> onCreateLoader(int id, Bundle bundle) {
        // The bundle carries KEY_EPOCH, so the loader queries from the time stamped in start() or
        // in the timer tick.
        return new NextEventsLoader(getContext(), bundle, NEXT_EVENT_COUNT);
    }

    @Override
    public void onLoadFinished(Loader<List<NextEventItemData>> loader, final List<NextEventItemData> nextEvents) {
        // Old rows are dropped first, so a refresh never stacks new rows on top of old ones.
        container.removeAllViews();
        // A null result, which the loader returns when no event matches, is treated the same as an
        // empty list, and the whole tile is hidden. The timer below is still scheduled, so a later
        // refresh can show the tile again.
        if (nextEvents != null && nextEvents.size() > 0) {
            setVisibility(View.VISIBLE);
            List<NextEventItem> items = new ArrayList<>();
            for (int i = 0; i < nextEvents.size(); i++) {
                NextEventItem item = new NextEventItem(nextEvents.get(i));
                container.addView(item.view);
                items.add(item);
            }
            // The first row hides its top border, since the branch guarantees at least one item.
            items.get(0).borderTop.setVisibility(View.GONE);
        }
        else {
            setVisibility(View.GONE);
        }

        // Each tile owns its timer. Cancelling it first keeps only one refresh timer per tile
        // alive. Each tick ends in another onLoadFinished, which replaces the timer
        // again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        // first refresh shortly after the next full minute, then every minute
        long delay = 61000L - new Date().getTime() % 60000L;
        // Worked example: at 12:00:20.000 the remainder is 20000, so the delay is 41000 ms and the
        // first tick lands at 12:01:01. The delay always falls between 1001 and 61000 ms.
        refreshTimer = new Timer("coming_next_refresh_timer");
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the new load request is posted to
                // the UI thread through the Activity. This requires the context to be an Activity.
                Log.i("REFRESH_TIMER", "timer for refreshing content of \"Coming Next\"-Tile fired");

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick takes a fresh timestamp, so events that have already started
                        // drop out of the next query.
                        startDate = new Date();
                        Bundle b = new Bundle();
                        b.putLong("KEY_EPOCH", startDate.getTime());
                        ((IActivity) getContext()).initLoader(loaderId, b, NextEventsContainer.this, true);
                    }
                });
            }
        }, delay, 1000 * 60);
    }

    @Override
    public void onLoaderReset(Loader<List<NextEventItemData>> loader) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer exists only after a load has finished, so detaching earlier leaves
        // restartOnAttach false and attaching starts nothing.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            restartOnAttach = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            // start() requests a fresh load, and its onLoadFinished schedules a new timer.
            start();
        }
    }


    /**
     * View holder for one row: it inflates the item layout, fills it from a NextEventItemData and
     * wires clicks for opening the event, navigating and bookmarking.
     */
    class NextEventItem {
        @InjectView(R.id.item_border_top)
        View borderTop;
        @InjectView(R.id.view_header_labels)
        ViewHeaderLabels viewHeaderLabels;
        @InjectView(R.id.item_topline)
        public HtmlTextView itemTopline;
        @InjectView(R.id.item_headline)
        public TextView itemHeadline;
        @InjectView(R.id.item_icon)
        @Optional
        public TextView itemIcon;
        @InjectView(R.id.item_subheadline)
        TextView itemSubheadline;
        @InjectView(R.id.item_start_navigation)
        StartNavigationButton startNavigation;
        @InjectView(R.id.clickable_item_area)
        View clickableItemArea;

        public View view;

        /**
         * Inflates with container as parent for layout params but without attaching;
         * onLoadFinished adds the view. Fields are usable only after ButterKnife.inject has run on
         * the inflated view.
         */
        public NextEventItem(final NextEventItemData  nextEventItemData) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_next_event, container, false);
            ButterKnife.inject(this, view);


            List<String> labels = new ArrayList<>();

            // Only events whose track is exactly "cgc" get a label; every other event gets an
            // empty label list.
            if ("cgc".equals(nextEventItemData.event.track)) {
                labels.add(getContext().getString(R.string.event_label_cgc));
            }

            viewHeaderLabels.setLabels(labels);
            itemHeadline.setText(Html.fromHtml(nextEventItemData.event.name));
            itemTopline.setHtml(nextEventItemData.event.areaName, nextEventItemData.event.poiName);

            // Without a valid start time the subheadline is blank. Otherwise the start and end
            // times fill the event_list_time template.
            CharSequence sequence = nextEventItemData.event.startTimeValid ? TextUtils.expandTemplate(getContext().getString(R.string.event_list_time),
                    DateUtil.getTime(nextEventItemData.event.startDate),
                    DateUtil.getTime(nextEventItemData.event.endDate))
                    : "";

            itemSubheadline.setText(sequence);

            clickableItemArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the click with the event id before routing to that event's detail
                    // route "event/<id>".
                    AnalyticsHelper.nextEventTracker(String.valueOf(nextEventItemData.event._id));
                    EventBus.getDefault().post(new RouterEvent("event/" + nextEventItemData.event._id));
                }
            });

            // Navigation target and colour are set only when the loader found a booth for the
            // event's geo id.
            if(nextEventItemData.booth != null) {
                startNavigation.setTarget(nextEventItemData.booth, null);

                float target []= {nextEventItemData.booth.x, nextEventItemData.booth.y};

                // highlight navigation if walking there would not reach the event in time
                double durationInSecs = CommonUtil.getWalkingDuration(VenueStateManager.instance(context).getCurrentLocation(), target, context);
                // Turns red when leaving now would arrive late. For example, an event at 10:05:00
                // with a 420-second walk gives 09:58:00, which lies before a current time of
                // 10:00, so the button is coloured.
                if (nextEventItemData.event.startTimeValid && nextEventItemData.event.startDate.getTime()-durationInSecs*1000 < new Date().getTime()) {
                    startNavigation.setColor(context.getResources().getColor(R.color.pure_red));
                }
            }

            // Bookmark state and its toggle are wired last, once the row content is in place.
            setBookmarks(this, nextEventItemData.event);

        }

        /**
         * Shows the bookmark state of current and re-registers the click handler with the object
         * returned by toggleBookmark, so each further click toggles from the newest state. A null
         * bookmark sets the deselected glyph without animation; status "added" animates to
         * selected in the identity colour, and any other status animates to deselected in
         * asbestos.
         */
        protected void setBookmarks(final NextEventItem nextEvent, final Bookmarkable current) {
            nextEvent.itemIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bookmarkable b = BookmarkHelper.toggleBookmark(0, getContext(), current);
                    setBookmarks(nextEvent, b);
                }
            });

            Bookmark bookmark = current.getBookmark();
            if (bookmark == null) {
                nextEvent.itemIcon.setText(R.string.bookmark_deselected);
            }
            else if (bookmark.status.equals("added")) {
                TextSwitchAnimation.switchImage(nextEvent.itemIcon, R.string.bookmark_selected, getContext().getResources().getColor(R.color.identity));
            }
            else {
                TextSwitchAnimation.switchImage(nextEvent.itemIcon, R.string.bookmark_deselected, getContext().getResources().getColor(R.color.asbestos));
            }
        }
    }


    /**
     * Background loader that builds the row data for one tile load.
     */
    public static class NextEventsLoader extends AsyncTaskLoader<List<NextEventItemData>> {

        public static final int ID = R.id.loader_next_events;

        protected long id;
        protected String search;
        protected Date date;
        private int eventCount;

        /**
         * date is set only when the bundle holds KEY_EPOCH; otherwise it stays null and is passed
         * on as is.
         */
        public NextEventsLoader(Context context, Bundle bundle, int eventCount) {
            super(context);
            if (bundle.containsKey("KEY_EPOCH")) this.date = new Date(bundle.getLong("KEY_EPOCH"));
            this.eventCount = eventCount;
        }

        @Override
        protected void onStartLoading() {
            // Nothing is cached, so every start of loading runs a new query.
            forceLoad();
        }

        @Override
        public List<NextEventItemData> loadInBackground() {
            List<NextEventItemData> itemData = null;

            Context context = this.getContext();
            // The query is capped at eventCount, the NEXT_EVENT_COUNT passed in by the container.
            Iterator<EventList> events = EventDAO.instance(context).getNextEvents(this.date, this.eventCount);

            // The iterator is counted through DAOHelper, and each event is then fetched by index
            // in order.
            int eventCount = DAOHelper.instance(this.getContext()).getCount(events);
            // With no events the method returns null rather than an empty list.
            if (eventCount > 0) {
                itemData = new ArrayList<>();

                for (int i = 0; i < eventCount; i++) {
                    NextEventItemData neid = new NextEventItemData(DAOHelper.instance(this.getContext()).get(events, i));

                    // Events without a geo id, or whose geo id has no booth, keep a null booth and
                    // get no navigation target.
                    if (neid.event.geoID != null) {
                        Booth booth = BoothDAO.instance(this.getContext()).getBooth(neid.event.geoID);
                        if (booth != null) neid.booth = booth;
                    }
                    itemData.add(neid);
                }
            }
            return itemData;
        }

        @Override
        protected void onStopLoading() {
            // Stopping cancels any running load, so a stopped tile receives no stale result from
            // it.
            cancelLoad();
        }
    }
}
