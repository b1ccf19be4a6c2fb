/*
 * Shows bookmarked products, exhibitors, talks and app events in a RecyclerView with sticky
 * section headers. setItems builds the adapter and header decoration on the first call and then
 * passes each new list to the adapter. The adapter keeps an empty-state header and a login hint
 * header in front of the items. Each row gets type-specific text and a click that tracks analytics
 * and posts a RouterEvent on the EventBus. The row's bookmark icon opens an ActionSheet whose
 * chosen action unbookmarks, adds to the calendar, shares, routes to note or alert, or restarts
 * the parent fragment's bookmark loader.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.Optional;

import de.BookmarkHelper;
import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.Product;
import de.brirevik.data.model.appinapp.AppEvent;
import de.brirevik.data.util.DateUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.EmptyHeaderView;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.ui.actionsheet.ActionSheet;
import de.brirevik.ui.actionsheet.ActionSheetFactory;
import de.brirevik.ui.snackbar.SnackBar;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;
import de.brirevik.util.StringUtils;
import de.brirevik.util.TextIcon;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookmarkList extends BaseList {

    /**
     * Set once by the first setItems call and reused afterwards; the adapter's header checks reach
     * its headers through this field, so they depend on setItems having run.
     */
    private de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter bookmarkListAdapter;

    /**
     * Needed by the action sheet: the unbookmark and close actions dereference it without a null
     * check, while note and alert skip routing when it is null.
     */
    private BookmarkFragment parentFragment;

    public void setParentFragment(BookmarkFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public BookmarkList(Context context) {
        super(context);
        init(context);
    }

    public BookmarkList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookmarkList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter getAdapter() {
        return (de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter) super.getAdapter();
    }

    /**
     * The null check keeps the sticky header decoration from being added more than once, because
     * later calls only swap the list on the existing adapter. The layout id is passed as the
     * adapter type.
     */
    public void setItems(ArrayList<BaseObject> bookmarkMap) {

        if (getAdapter() == null) {
            bookmarkListAdapter = new de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter(R.layout.item_bookmark_large, context);
            this.addItemDecoration(new StickyRecyclerSectionHeadersDecoration(bookmarkListAdapter));
            this.setAdapter(bookmarkListAdapter);
        }

        bookmarkListAdapter.setList(bookmarkMap);
    }

    /**
     * Drains every iterator in the map's value order into one list. HashMap value order is not
     * sorted by key, and the iterators are used up, so a second call with the same map adds
     * nothing.
     */
    public ArrayList<BaseObject> castBookmarkMapToArrayList(HashMap<Integer, Iterator<? extends BaseObject>> bookmarkMap) {

        ArrayList<BaseObject> baseObjects = new ArrayList<>();
        for (Iterator<? extends BaseObject> iterator : bookmarkMap.values()) {
            while (iterator.hasNext()) {
                baseObjects.add(iterator.next());
            }
        }

        return baseObjects;
    }

    @Override
    public String getFilterId() {
        return "filter_bookmark";
    }

    @Override
    public void start() {

    }

    /********************************************************************************************************************************
     * ADAPTER
     ********************************************************************************************************************************/

    public class BookmarkListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, BaseObject> {

        /**
         * Holds the caller's list by reference; it is null until setList runs, and the count and
         * item lookups treat null like an empty list.
         */
        private ArrayList<BaseObject> baseObjects;
        /**
         * Header shown in front of the items while the list is empty; set back to null once it is
         * removed.
         */
        protected EmptyBookmarkView emptyBookmarkView;
        /**
         * Login hint header, shown only when it is requested and there are items.
         */
        private LoginHeaderView notLoggedInHeaderView;

        public BookmarkListAdapter(int adapterType, Context context) {
            super(adapterType);
            this.context = context;
        }

        /**
         * An empty list removes the login hint and inserts the empty-state view as the first
         * header, unless it is already there. A non-empty list removes that view. The list must
         * not be null, because size() is called on it directly.
         */
        public void setList(ArrayList<BaseObject> items) {
            this.baseObjects = items;

            if (baseObjects.size() == 0) {
                addOrRemoveNotLoggedInMessage(false);
                // BOOKMARK EMPTY HEADER
                /** no items to show display the empty view to create bookmarks */
                if (emptyBookmarkView == null || !bookmarkListAdapter.getHeaders().contains(emptyBookmarkView)) {
                    emptyBookmarkView = new EmptyBookmarkView(context);
                    addHeaderViewToFirst(emptyBookmarkView);
                }
            } else if (emptyBookmarkView != null && bookmarkListAdapter.getHeaders().contains(emptyBookmarkView)) {
                removeHeaderView(emptyBookmarkView);
                emptyBookmarkView = null;
            }

            notifyDataSetChanged();
        }

        /**
         * Adds the login hint as the first header only when addView is true and items exist. Any
         * other call removes it if present, so calling with true on an empty list also removes it.
         * Afterwards every position is marked as changed.
         */
        public void addOrRemoveNotLoggedInMessage(boolean addView) {

            if (addView && baseObjects != null && baseObjects.size() > 0) {
                if (notLoggedInHeaderView == null || !bookmarkListAdapter.getHeaders().contains(notLoggedInHeaderView)) {
                    notLoggedInHeaderView = new LoginHeaderView(context);
                    addHeaderViewToFirst(notLoggedInHeaderView);
                }

            } else if (notLoggedInHeaderView != null && bookmarkListAdapter.getHeaders().contains(notLoggedInHeaderView)) {
                removeHeaderView(notLoggedInHeaderView);
                notLoggedInHeaderView = null;

            }
            notifyItemRangeChanged(0, this.getItemCount());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            BaseViewHolder viewHolder;

            // Header positions get view types Integer.MIN_VALUE + position, so subtracting
            // MIN_VALUE recovers the header index. For example, with two headers, type MIN_VALUE +
            // 1 is below MIN_VALUE + 2 and selects mHeaderViews index 1.
            if (viewType < getHeaderCount() + Integer.MIN_VALUE) {
                viewHolder = new StaticViewHolder(mHeaderViews.get(viewType - Integer.MIN_VALUE));
            } else {

                // view type minus offset is the bookmark type number
                switch (viewType - getAdapterTypeOffset()) {

                    // The type number comes from Bookmark.getTypeAsNumber. Here 0 uses the simple
                    // layout, 1 and 4 the large one, 10 the large one with the icon collapsed, and
                    // anything else item_large.
                    case 0: {
                        viewHolder = new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_simple, parent, false));
                        break;
                    }

                    case 1:
                    case 4: {
                        viewHolder = new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_large, parent, false));
                        break;
                    }

                    case 10: {
                        // Setting the icon's layout width to 0 keeps it in the row but makes it
                        // take no space.
                        viewHolder = new BookmarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark_large, parent, false));
                        ((BookmarkViewHolder) viewHolder).itemBookmarkAction.getLayoutParams().width = 0;
                        break;
                    }

                    default: {
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large, parent, false);
                        viewHolder = new BookmarkViewHolder(v);
                        break;
                    }
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            final BookmarkableDomainObject current = (BookmarkableDomainObject) getItem(position);
            // Header rows are static views and get no binding.
            if (!(holder instanceof BaseList.BaseListAdapter.StaticViewHolder)) {

                if (holder instanceof de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter.BookmarkViewHolder) {

                    de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter.BookmarkViewHolder viewHolder;
                    viewHolder = (de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter.BookmarkViewHolder) holder;

                    // The icon listener captures this position's object, so it is rebound on every
                    // bind to follow recycled holders.
                    setBookmarkActionButton(viewHolder.itemBookmarkAction, current);
                }

                // initBookmark runs before any field is read, so the bookmark state is in place
                // before setIconBar at the end.
                if (current != null) {
                    /** initialize the bookmark state */
                    BookmarkDAO.instance(context).initBookmark(current);

                    // Only the four listed type strings get text and a click listener. setIconBar
                    // still runs for every non-null item.
                    switch (current.getBookmarkType()) {
                        case "com.prisaza.dm.dmvenue.domain.Product": {
                            final Product product = (Product) current;
                            holder.itemTopline.setHtml(product.areaName, product.poiName, " - ");
                            holder.itemHeadline.setText(Html.fromHtml(product.name));
                            holder.itemHeadline.setIncludeFontPadding(false);
                            holder.itemSubheadline.setText(Html.fromHtml(product.exhibitorName));
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsHelper.myFairDetailTrack(new TrackType("product/", product._id));
                                    // The route has the shape "product/<id>", and the same path
                                    // prefix is used for tracking.
                                    EventBus.getDefault().post(new RouterEvent("product/" + product._id));
                                }
                            });

                            break;
                        }

                        case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                            final Exhibitor exhibitor = (Exhibitor) current;

                            holder.itemHeadline.setText(Html.fromHtml(exhibitor.shortName));
                            holder.itemHeadline.setIncludeFontPadding(false);
                            holder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName, " - ");
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsHelper.myFairDetailTrack(new TrackType("exhibitor/", exhibitor._id));
                                    // expandTemplate replaces ^1 with the id, so an id of 42 gives
                                    // "exhibitor/42".
                                    EventBus.getDefault().post(new RouterEvent(
                                            TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitor._id)).toString()));
                                }
                            });
                            break;
                        }

                        case "com.prisaza.dm.dmvenue.domain.Talk": {
                            /* because this also includes the var 'isblock' */
                            final EventList event = (EventList) current;

                            // VIEW HEADER LABELS, add/remove if necessary
                            ViewHeaderLabels viewHeaderLabels = (ViewHeaderLabels) holder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");
                            // Only the "cgc" track yields a label. The label view is found by its
                            // tag, so a recycled holder reuses the view it already has instead of
                            // adding a second one.
                            List<String> labels = new ArrayList<>();
                            if ("cgc".equals(event.track)) {
                                labels.add(context.getString(R.string.event_label_cgc));
                            }

                            // With labels, an existing tagged view is updated, or a new one is
                            // inserted at index 0 of the topline layout. Without labels, a view
                            // left over from an earlier bind is removed.
                            if (labels.size() > 0) {
                                if (viewHeaderLabels == null) {
                                    viewHeaderLabels = new ViewHeaderLabels(context);
                                    viewHeaderLabels.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    viewHeaderLabels.setTag("VIEW_HEADER_LABELS_TAG");
                                    viewHeaderLabels.setLabels(labels);
                                    holder.itemToplineLayout.addView(viewHeaderLabels, 0);
                                }
                                viewHeaderLabels.setLabels(labels);

                            } else if (viewHeaderLabels != null) {
                                holder.itemToplineLayout.removeView(viewHeaderLabels);
                            }

                            holder.itemHeadline.setText(Html.fromHtml(event.name));
                            holder.itemHeadline.setIncludeFontPadding(false);
                            // Unlike products and exhibitors, no separator argument is passed
                            // here.
                            holder.itemTopline.setHtml(event.areaName, event.poiName);

                            // Both patterns come from string resources, so the displayed format
                            // follows the app's locale resources.
                            DateFormat dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_format));
                            DateFormat timeFormat = new SimpleDateFormat(context.getResources().getString(R.string.date_time_format));

                            CharSequence dateTimeString = null;
                            // Block event on different days with a valid start time: start date,
                            // end date, start time and end time. Block event on the same day:
                            // start date, start time and end time. Block event without a valid
                            // start time: empty string. Normal event: the same-day template, or
                            // only the start date when the start time is invalid.
                            if (event.isBlockEvent) {

                                // For example, an event running from the 3rd to the 4th is
                                // treated as multi-day.

                                /** if days don't match it's a multi day block event */
                                if (!DateUtil.isSameDay(event.startDate, event.endDate)) {
                                    if (event.startTimeValid) {
                                        dateTimeString = TextUtils.expandTemplate(
                                                context.getString(R.string.event_list_date_and_time_block),
                                                dateFormat.format(event.startDate),
                                                dateFormat.format(event.endDate), timeFormat.format(event.startDate),
                                                timeFormat.format(event.endDate));
                                    } else
                                        dateTimeString = "";
                                } else {
                                    /** same day block event format*/
                                    if (event.startTimeValid)
                                        dateTimeString = TextUtils.expandTemplate(
                                                context.getString(R.string.event_list_date_and_time),
                                                dateFormat.format(event.startDate),
                                                timeFormat.format(event.startDate), timeFormat.format(event.endDate));
                                    else
                                        dateTimeString = "";
                                }

                            } else {
                                /** normal event*/
                                if (event.startTimeValid)
                                    dateTimeString = TextUtils.expandTemplate(
                                            context.getString(R.string.event_list_date_and_time),
                                            dateFormat.format(event.startDate),
                                            timeFormat.format(event.startDate), timeFormat.format(event.endDate));
                                else {
                                    // A normal event without a valid start time still shows its
                                    // date, unlike block events, which show nothing.
                                    dateTimeString = dateFormat.format(event.startDate);
                                }

                            }
                            holder.itemSubheadline.setText(dateTimeString);
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsHelper.myFairDetailTrack(new TrackType("event/", event._id));
                                    EventBus.getDefault().post(new RouterEvent("event/" + event._id));
                                }
                            });
                            break;
                        }

                        case "com.prisaza.dm.dmvenue.domain.AppEvent": {
                            final AppEvent appEvent = (AppEvent) current;

                            holder.itemHeadline.setText(Html.fromHtml(appEvent.title));
                            holder.itemHeadline.setIncludeFontPadding(false);
                            // The room name is the only location part; an empty second part is
                            // passed.
                            holder.itemTopline.setHtml(appEvent.roomDN, "");
                            // Shows only the from and to times through DateUtil.getTime, with no
                            // date.
                            CharSequence timeString = TextUtils.expandTemplate(context.getString(R.string.event_list_time),
                                    DateUtil.getTime(appEvent.from), DateUtil.getTime(appEvent.to));
                            holder.itemSubheadline.setText(timeString);
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tracking path is "aia/" with "sap/<id>", while the route
                                    // is "aia/view/sap?id=<id>".
                                    AnalyticsHelper.myFairDetailTrack(new TrackType("aia/", new String[]{"sap/" + appEvent._id}));
                                    EventBus.getDefault().post(new RouterEvent("aia/view/sap?id=" + appEvent._id));
                                }
                            });
                            break;
                        }
                    }
                    // Runs for every non-null item, including types not matched by the switch
                    // above.
                    setIconBar(holder, current);
                }
            }
        }

        /**
         * On click, builds a detached preview row describing the item and computes an action flag
         * set, then opens an ActionSheet with both. The flags start at 16, and a type-specific bit
         * is ORed in: product gives 24, exhibitor 17, block talk 18, other talk 20, and an app
         * event stays 16.
         */
        private void setBookmarkActionButton(final View view, final BookmarkableDomainObject current) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    int actionSet = 16;
                    BookmarkViewHolder viewHolder = null;
                    switch (current.getBookmarkType()) {
                        case "com.prisaza.dm.dmvenue.domain.Product": {
                            // Inflated with no parent, because the row is placed in the action
                            // sheet rather than in the RecyclerView.
                            viewHolder = new BookmarkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_large, null, false));
                            final Product product = (Product) current;

                            viewHolder.itemTopline.setHtml(product.areaName, product.poiName, " - ");
                            viewHolder.itemHeadline.setText(Html.fromHtml(product.name));
                            viewHolder.itemHeadline.setIncludeFontPadding(false);
                            viewHolder.itemSubheadline.setText(Html.fromHtml(product.exhibitorName));
                            actionSet |= 8;

                            break;
                        }


                        case "com.prisaza.dm.dmvenue.domain.Exhibitor": {
                            // Exhibitors use the simple layout here, matching type 0 in
                            // onCreateViewHolder.
                            viewHolder = new BookmarkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_simple, null, false));
                            final Exhibitor exhibitor = (Exhibitor) current;
                            viewHolder.itemHeadline.setText(Html.fromHtml(exhibitor.shortName));
                            viewHolder.itemHeadline.setIncludeFontPadding(false);
                            viewHolder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName, " - ");
                            actionSet |= 1;

                            break;
                        }


                        // The preview shows only the start and end times, or nothing without a
                        // valid start time, not the date text of the list row.
                        case "com.prisaza.dm.dmvenue.domain.Talk": {
                            viewHolder = new BookmarkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_large, null, false));
                            final EventList event = (EventList) current;

                            // VIEW HEADER LABELS, add/remove if necessary
                            ViewHeaderLabels viewHeaderLabels = (ViewHeaderLabels) viewHolder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");
                            List<String> labels = new ArrayList<>();
                            if ("cgc".equals(event.track)) {
                                labels.add(context.getString(R.string.event_label_cgc));
                            }

                            if (labels.size() > 0) {
                                if (viewHeaderLabels == null) {
                                    viewHeaderLabels = new ViewHeaderLabels(context);
                                    viewHeaderLabels.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    viewHeaderLabels.setTag("VIEW_HEADER_LABELS_TAG");
                                    viewHeaderLabels.setLabels(labels);
                                    viewHolder.itemToplineLayout.addView(viewHeaderLabels, 0);
                                }
                                viewHeaderLabels.setLabels(labels);

                            } else if (viewHeaderLabels != null) {
                                viewHolder.itemToplineLayout.removeView(viewHeaderLabels);
                            }

                            viewHolder.itemHeadline.setText(Html.fromHtml(event.name));
                            viewHolder.itemHeadline.setIncludeFontPadding(false);
                            viewHolder.itemTopline.setHtml(event.areaName, event.poiName);
                            CharSequence timeString = null;
                            if (event.startTimeValid) {
                                timeString = TextUtils.expandTemplate(context.getString(R.string.event_list_time),
                                        DateUtil.getTime(event.startDate), DateUtil.getTime(event.endDate));
                            } else
                                timeString = "";

                            viewHolder.itemSubheadline.setText(timeString);

                            if (event.isBlockEvent) {
                                actionSet |= 2;
                            } else {
                                actionSet |= 4;
                            }
                            break;
                        }

                        // App events get an empty large row; no text is filled in.
                        case "com.prisaza.dm.dmvenue.domain.AppEvent": {
                            viewHolder = new BookmarkViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_large, null, false));
                            break;
                        }
                    }

                    // The preview hides its own bookmark icon and bottom border.
                    viewHolder.itemBookmarkAction.setVisibility(View.INVISIBLE);
                    viewHolder.itemBottomBorder.setVisibility(View.INVISIBLE);

                    final ActionSheet actionSheet = ActionSheetFactory.createActionSheet(getContext(), current, actionSet, viewHolder.itemView);
                    actionSheet.setOnDismissListener(new ActionSheet.OnActionSheetDismissListener() {
                        @Override
                        public void onActionSheetDismissed(int id) {
                            switch (id) {
                                case R.id.action_unbookmark:
                                    // Toggles the bookmark with mode 2 and restarts the bookmark
                                    // loader at once. The confirmation snack bar is posted to
                                    // appear 500 ms later, after the list reload has started.
                                    BookmarkHelper.toggleBookmark(2, getContext(), current);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SnackBar.showMultiLineSnack(getResources().getString(R.string.action_feedback_element_deleted), getContext());
                                        }
                                    }, 500L);
                                    parentFragment.getLoaderManager().restartLoader(R.id.loader_bookmark_list, parentFragment.getArguments(), parentFragment.bookmarkView);
                                    break;

                                case R.id.action_calendar:
                                    // v is the clicked bookmark icon, not the preview row.
                                    onCalendarClick(v, current);
                                    break;

                                case R.id.action_share:
                                    onShareClick(v, current);
                                    break;

                                case R.id.action_note:
                                    // The arguments key the object's id by its bookmark type
                                    // string and add "type" = 2; the note screen is routed with
                                    // parentFragment as the host.
                                    if (parentFragment != null) {
                                        Bundle arguments = new Bundle();
                                        arguments.putLong(current.getBookmarkType(), current.getId());
                                        arguments.putInt("type", 2);
                                        EventBus.getDefault().post(new RouterEvent("note", parentFragment, arguments));
                                    }
                                    break;

                                case R.id.action_alert:
                                    if (parentFragment != null) {
                                        Bundle arguments = new Bundle();
                                        arguments.putLong(current.getBookmarkType(), current.getId());
                                        arguments.putInt("type", 2);
                                        EventBus.getDefault().post(new RouterEvent("alert", parentFragment, arguments));
                                    }
                                    break;


                                // Reloads the list so the row reflects whatever changed while the
                                // sheet was open.
                                case R.id.action_close: {
                                    // force item update
                                    parentFragment.getLoaderManager().restartLoader(R.id.loader_bookmark_list, parentFragment.getArguments(), parentFragment.bookmarkView);
                                    break;
                                }
                            }
                        }
                    });
                    actionSheet.show();
                }
            });
        }

        /**
         * Opens the calendar's event editor through ACTION_EDIT with the calendar event MIME type.
         * Exhibitors get a default slot on the first venue day: the current clock time as start
         * and 15 minutes later as end. Events use their own start and end. Other types get no
         * extras, but the editor is still started.
         */
        private void onCalendarClick(View v, BookmarkableDomainObject bdo) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");

            Calendar now = Calendar.getInstance();
            Calendar defaultStart = Calendar.getInstance();
            // Takes the day from the venue period start and the hour and minute from now.
            defaultStart.setTime(Config.instance(getContext()).getSettings().venuePeriod.start);
            defaultStart.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            defaultStart.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            Calendar defaultEnd = (Calendar) defaultStart.clone();
            // The minute may go past 59; Calendar is lenient by default and rolls it over, so
            // 14:50 becomes an end of 15:05.
            defaultEnd.set(Calendar.MINUTE, now.get(Calendar.MINUTE) + 15);

            if (bdo instanceof Exhibitor) {
                final Exhibitor exhibitor = (Exhibitor) bdo;
                intent.putExtra("title", exhibitor.name);
                intent.putExtra("beginTime", defaultStart.getTimeInMillis());
                intent.putExtra("endTime", defaultEnd.getTimeInMillis());
                intent.putExtra("allDay", false);

                // Area and poi are joined with ", " only when both exist, and a trailing space is
                // added to any non-empty result. For example, "A" and "B" give "A, B ", only "B"
                // gives "B ", and neither gives "".
                String areaName = "";
                if (!TextUtils.isEmpty(exhibitor.areaName)) {
                    areaName += exhibitor.areaName;
                }

                if (!TextUtils.isEmpty(exhibitor.areaName) && !TextUtils.isEmpty(exhibitor.poiName)) {
                    areaName += ", ";
                }

                if (!TextUtils.isEmpty(exhibitor.poiName)) {
                    areaName += exhibitor.poiName;
                }

                if (!TextUtils.isEmpty(areaName)) {
                    areaName += " ";
                }

                intent.putExtra("eventLocation", areaName);

            } else if (bdo instanceof EventList) {
                EventList event = (EventList) bdo;
                intent.putExtra("title", event.name);
                intent.putExtra("beginTime", event.startDate.getTime());
                intent.putExtra("endTime", event.endDate.getTime());
                intent.putExtra("allDay", false);

                // Builds the location the same way as the exhibitor branch.
                String areaName = "";
                if (!TextUtils.isEmpty(event.areaName)) {
                    areaName += event.areaName;
                }

                if (!TextUtils.isEmpty(event.areaName) && !TextUtils.isEmpty(event.poiName)) {
                    areaName += ", ";
                }

                if (!TextUtils.isEmpty(event.poiName)) {
                    areaName += event.poiName;
                }

                if (!TextUtils.isEmpty(areaName)) {
                    areaName += " ";
                }

                intent.putExtra("eventLocation", areaName);
            }
            getContext().startActivity(intent);
        }

        /**
         * Sends plain text through the system chooser. Exhibitors, talks and products get a
         * subject and a message built from string resources; an exhibitor's URL is made from its
         * directLink.
         */
        private void onShareClick(View v, BookmarkableDomainObject bdo) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            String subject = null;
            String message = null;
            switch (bdo.getBookmarkType()) {
                case "com.prisaza.dm.dmvenue.domain.Exhibitor":
                    final Exhibitor exhibitor = (Exhibitor) bdo;

                    subject = TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_subject_exhibitor),
                            exhibitor.shortName).toString();

                    // getString with format arguments fills the resource's format placeholders,
                    // unlike the ^1-style templates filled by expandTemplate.
                    String exhibitorUrl = getResources().getString(R.string.action_sheet_share_exhibitor_url, exhibitor.directLink);

                    message = TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_message_exhibitor),
                            exhibitor.shortName, exhibitorUrl).toString();

                    break;

                case "com.prisaza.dm.dmvenue.domain.Talk":
                    final EventList event = (EventList) bdo;

                    subject = TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_subject_event),
                            event.name).toString();

                    // When legacyId holds at least two '#'-separated parts, the first two fill the
                    // event URL. Otherwise the message gets an empty URL.
                    String[] eventIds = event.legacyId.split("#");
                    String eventUrl = "";
                    if (eventIds.length >= 2) {
                        eventUrl = getResources().getString(R.string.action_sheet_share_event_url, eventIds[0], eventIds[1]);
                    }

                    message = TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_message_event),
                            eventUrl).toString();

                    break;

                case "com.prisaza.dm.dmvenue.domain.Product":
                    final Product product = (Product) bdo;

                    subject = TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_subject_product),
                            product.name, product.exhibitorName).toString();

                    String productUrl = "";
                    // Needs exactly two '#'-separated parts, while talks accept two or more. For
                    // "12#34", the exhibitor is looked up by "12", and the URL is built from "34"
                    // and that exhibitor's directLink.
                    String[] productIds = product.legacyId.split("#");

                    if (productIds.length == 2) {
                        Exhibitor productExhibitor = ExhibitorDAO.instance(context).getExhibitorByProduct(productIds[0]);
                        String params[] = new String[]{productIds[1],
                                productExhibitor.directLink};
                        productUrl = getResources().getString(R.string.action_sheet_share_product_url, (Object[]) params);
                    }

                    message = TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_message_product),
                            product.exhibitorName, productUrl).toString();
                    break;
            }
            // other bookmark types are shared without subject and text
            if (subject != null) {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            }

            // A chooser is started even for types that get no subject or text.
            getContext().startActivity(Intent.createChooser(sendIntent, "Teilen über"));
        }

        @Override
        protected String getSectionHeader(BaseObject item) {
            if (item != null) {
                BookmarkableDomainObject current = (BookmarkableDomainObject) item;
                switch (current.getBookmarkType()) {
                    case "com.prisaza.dm.dmvenue.domain.Exhibitor":
                        return context.getString(R.string.myvenue_bookmarks_section_exhibitors);
                    case "com.prisaza.dm.dmvenue.domain.Product":
                        return context.getString(R.string.myvenue_bookmarks_section_products);
                    case "com.prisaza.dm.dmvenue.domain.Talk":
                        return context.getString(R.string.myvenue_bookmarks_section_events);
                }
            }
            return "";
        }


        @Override
        public long getSectionHeaderId(int position) {
            String header = getHeaderText(position);
            return StringUtils.isEmpty(header) ? 123456 : getItemViewType(position) - getAdapterTypeOffset();
        }


        @Override
        public String getHeaderText(int position) {

            // Positions of static headers never get section text, so they fall under the
            // empty-header id.
            if (position < getHeaderCount()) return "";

            String sectionHeader;
            if (baseObjects == null || baseObjects.size() == 0) {
                sectionHeader = "";
            } else {
                BookmarkableDomainObject current = (BookmarkableDomainObject) baseObjects.get(getOffsetPosition(position));

                switch (current.getBookmarkType()) {
                    case "com.prisaza.dm.dmvenue.domain.Exhibitor":
                        sectionHeader = context.getString(R.string.myvenue_bookmarks_section_exhibitors);
                        break;
                    case "com.prisaza.dm.dmvenue.domain.Product":
                        sectionHeader = context.getString(R.string.myvenue_bookmarks_section_products);
                        break;
                    case "com.prisaza.dm.dmvenue.domain.Talk":
                        sectionHeader = context.getString(R.string.myvenue_bookmarks_section_events);
                        break;
                    // App events get a fixed literal label here instead of a string resource,
                    // although getSectionHeader gives them an empty string.
                    case "com.prisaza.dm.dmvenue.domain.AppEvent":
                        sectionHeader = "SAP Aussteller";
                        break;
                    default:
                        sectionHeader = "";
                }
            }

            return sectionHeader;
        }

        /********************************************************************************************************************************
         * OVERRIDES FOR INTERNAL VIEW HANDLING
         ********************************************************************************************************************************/

        @Override
        public int getItemCount() {
            // With no items, only the headers count; for example, the empty-state view alone gives
            // 1.
            return (baseObjects == null || baseObjects.size() == 0) ? getHeaderCount() : getHeaderCount() + baseObjects.size();
        }

        @Override
        public int getObjectItemCount() {
            return baseObjects != null ? baseObjects.size() : 0;
        }

        @Override
        public BaseObject getItem(int position) {
            // Returns null while there are no items; otherwise the position is mapped through
            // getOffsetPosition before indexing.
            return (baseObjects != null && baseObjects.size() > 0) ? baseObjects.get(getOffsetPosition(position)) : null;
        }

        /**
         * if we are not at an external view, return the model type (hence ADAPTER_OFFSET)
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            int hCount = getHeaderCount();

            // Header rows get MIN_VALUE-based types, which cannot collide with item types built
            // from the adapter offset.
            if (position < hCount) {
                viewType = Integer.MIN_VALUE + position;
            } else {
                int itemCount = getItemCount();
                if (position < hCount + itemCount) {
                    BookmarkableDomainObject entry = (BookmarkableDomainObject) getItem(position);
                    // Item types are the adapter offset plus the bookmark's type number;
                    // onCreateViewHolder subtracts the offset again to pick the layout.
                    viewType = getAdapterTypeOffset() + Bookmark.getTypeAsNumber(entry.getBookmarkType());
                } else {
                    viewType = -2147483638 + (position - hCount - itemCount);
                }
            }
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, long sectionHeaderType) {
            RecyclerView.ViewHolder headerViewHolder;

            // The id 123456 comes from getSectionHeaderId for rows whose header text is empty.
            if (sectionHeaderType == 123456) {
                EmptyHeaderView emptyHeaderView = new EmptyHeaderView(context);
                headerViewHolder = new RecyclerView.ViewHolder(emptyHeaderView) {
                };
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_with_line, parent, false);
                headerViewHolder = new RecyclerView.ViewHolder(view) {
                };
            }
            return headerViewHolder;
        }

        /************************************************************************************************************************************
         * VIEW HOLDER
         ************************************************************************************************************************************/

        public class BookmarkViewHolder extends BaseViewHolder {

            @Optional
            @InjectView(R.id.item_bookmark_list_icon)
            public TextIcon itemBookmarkAction;

            public BookmarkViewHolder(View view) {
                super(view);
            }
        }

    }
}
