package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.model.EventList;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.filter.HorizontalFilterView;
import de.brirevik.screens.search.EmptySearchResultsView;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.ui.fastscroll.SectionIndex;
import de.brirevik.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base list for events, filled with the results of a loader.
 * 
 */
public abstract class AbstractEventList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<EventList>> {
	/**
	 * Bundle key under which a start time in epoch milliseconds can be passed in the arguments.
	 */
	public static final String KEY_EPOCH = "KEY_EPOCH";
	protected EventListAdapter adapter;
	/**
	 * Pending jump target in epoch milliseconds. 0 means none is pending. onLoadFinished replays
	 * only values above 0.
	 */
	long initialTargetDate;

	public AbstractEventList(Context context) {
		super(context);
	}

	public AbstractEventList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractEventList(Context context, Bundle arguments) {
		super(context, arguments);
	}

	public AbstractEventList(Context context, Bundle arguments, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
		super(context, arguments, filterChangedListener);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		initAdapter();
	}

	public abstract void initAdapter();

	@Override
	public void onLoadFinished(Loader<Iterator<EventList>> loader, Iterator<EventList> results) {
		if (adapter != null) {
			adapter.updateFilterView(getFilterList(), searchText);
			adapter.setItems(results, this);
			adapter.notifyDataSetChanged();
		}
		// A jump requested before the data arrived was stored in initialTargetDate by jumpToDate.
		// It can only be done now that the adapter holds items.
		if (initialTargetDate > 0) {
			Log.i("TEST_TAG", "execute scheduled jump");
			jumpToDate(initialTargetDate);
		}
	}

	/**
	 * Scrolls to the first item at the given date, offset by the section
	 * header height. If the list has no items yet, the jump is kept until
	 * the data has been loaded.
	 * 
	 * @param targetDate
	 */
	public void jumpToDate(long targetDate) {
		// An empty or missing adapter cannot resolve a position, so the date is stored and
		// replayed from onLoadFinished.
		if (adapter != null && adapter.getItemCount() != 0) {
			int index = adapter.getItemIndexForDate(targetDate);
			if (index >= 0) {
				// The offset is the section header height plus its bottom border, rounded up with
				// ceil. For example, 40.5 + 1.0 gives an offset of 42 px.
				float headerHeight = getContext().getResources().getDimension(R.dimen.item_header_height) + getContext().getResources().getDimension(R.dimen.item_header_border_bottom_height);
				((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(index, (int) FloatMath.ceil(headerHeight));
			}
			// Cleared even when no index was found, so a failed jump is not retried on the next
			// load.
			initialTargetDate = 0;
		}
		else {
			initialTargetDate = targetDate;
		}
	}

	@Override
	public void onLoaderReset(Loader<Iterator<EventList>> loader) {
	}

	/**
	 * An abstract, shared adapter class
	 * 
	 */
	public static abstract class EventListAdapter extends BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, EventList> {
		/**
		 * Track used when querying section positions. Subclasses can override setTrack.
		 */
		protected String track = "cebit";
		protected EmptySearchResultsView emptySearchResultsView;

		public EventListAdapter(int itemViewResourceID, Context context) {
			super(itemViewResourceID);
			this.context = context;
		}

		public static class ViewHolder extends BaseViewHolder {
			@InjectView(R.id.item_topline_layout)
			public LinearLayout itemToplineLayout;

			@InjectView(R.id.item_subheadline)
			public TextView itemSubheadline;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		protected abstract void addLabels(EventList event, List<String> titles);

		/**
		 * Sets the results and shows an empty results view as header when
		 * there are none
		 * 
		 * @param results
		 */
		public void setItems(Iterator<EventList> results, BaseList baseList) {
			setItems(results);
			// Shows the empty results view as a header when there are no results. The contains
			// checks keep it from being added twice or removed when absent.
			if (DAOHelper.instance(context).getCount(results) == 0) {
				if (emptySearchResultsView == null) {
					emptySearchResultsView = new EmptySearchResultsView(context);
				}
				if (!getHeaders().contains(emptySearchResultsView)) {
					addHeaderView(emptySearchResultsView);
				}
			}
			else if (getHeaders().contains(emptySearchResultsView)) {
				removeHeaderView(emptySearchResultsView);
			}
		}

		public void setFilterChangedListener(HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
			this.filterChangedListener = filterChangedListener;
		}

		public void setTrack(String track) {
			this.track = track;
		}

		/**
		 * Performs a binary search for the index of the first item starting
		 * at or after the target date
		 * 
		 * @param targetDate
		 */
		protected int getItemIndexForDate(long targetDate) {
			// Assumes items are sorted by ascending start date. Returns -1 when there are no
			// items.
			int itemCount = getItemCount();
			int startIndex = 0;
			int endIndex = itemCount - 1;
			int currentIndex = -1;

			// The loop counter is only used for the log line below.
			int loops = 0;
			if (itemCount > 0) {
				currentIndex = itemCount / 2;

				while (true) {
					loops++;

					EventList currentEvent = getItem(currentIndex);
					long currentTimestamp = currentEvent.startDate.getTime();

					if (currentTimestamp < targetDate) {
						// search upwards
						startIndex = currentIndex;

						int center = (endIndex - startIndex) / 2;
						currentIndex = currentIndex + center;
					}
					else if (currentTimestamp > targetDate) {
						// search downwards
						endIndex = currentIndex;

						int gap = (endIndex - startIndex) / 2;
						currentIndex = currentIndex - gap;
					}
					else {
						// we found an event on the date
						if (currentIndex <= startIndex) {
							// already at the lower bound, so we are done
							break;
						}
						else {
							// the first event on this date is at least one item
							// before current position
							endIndex = currentIndex;
							currentIndex = currentIndex - 1;
						}
					}

					// we know we are close enough to pick the first date
					if (endIndex - startIndex <= 1) {
						if (endIndex > startIndex) {
							// we have to decide between the start and end
							// index, because there is more than one date
							long startTime = getItem(startIndex).startDate.getTime();
							if (startTime >= targetDate) {
								// because the first date is after or equal the
								// target date
								currentIndex = startIndex;
								break;
							}
							else {
								// because the first date is before target date
								currentIndex = endIndex;
								break;
							}
						}
						else {
							// we are done because next is the same index
							break;
						}
					}
				}
			}
			Log.i("BINARY_SEARCH", "itemCount: " + itemCount + " loops: " + loops);
			return currentIndex;
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder vh;
			// Header rows use view types counting up from Integer.MIN_VALUE. With 2 headers,
			// MIN_VALUE and MIN_VALUE + 1 map to mHeaderViews 0 and 1.
			if (viewType < Integer.MIN_VALUE + getHeaderCount()) {
				vh = new StaticViewHolder(mHeaderViews.get(viewType - Integer.MIN_VALUE));
			}
			else {
				// create a new view
				View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
				vh = new BaseViewHolder(v);
			}
			return vh;
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);

			// Header rows are static views and get no item binding.
			if (!(holder instanceof StaticViewHolder)) {

				final EventList item = getItem(position);

				if (item != null) {
					String headlineString = item.name;

					holder.itemHeadline.setText(Html.fromHtml(headlineString));

					holder.itemTopline.setHtml(item.areaName, item.poiName);

					// Reset for every bind so a recycled holder does not keep the previous item's
					// time. Block events get a fixed subtitle. Items without a valid start time
					// get an empty one.
					String subheadlineString = "";

					if (item.isBlockEvent) {
						subheadlineString = context.getResources().getString(R.string.event_detail_block_event_subtitle);
					}
					else if (item.startTimeValid) {
						subheadlineString = TextUtils.expandTemplate(context.getString(R.string.event_list_time), DateUtil.getTime(item.startDate), DateUtil.getTime(item.endDate)).toString();
					}
					holder.itemSubheadline.setText(subheadlineString);

					// label handling
					ViewHeaderLabels viewHeaderLabels = (ViewHeaderLabels) holder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");

					List<String> labels = new ArrayList<String>();
					addLabels(item, labels);

					if (labels.size() > 0) {
						if (viewHeaderLabels == null) {
							viewHeaderLabels = new ViewHeaderLabels(context);
							viewHeaderLabels.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							viewHeaderLabels.setTag("VIEW_HEADER_LABELS_TAG");
							viewHeaderLabels.setLabels(labels);
							holder.itemToplineLayout.addView(viewHeaderLabels, 0);
						}

						viewHeaderLabels.setLabels(labels);
					}
					else if (viewHeaderLabels != null) {
						holder.itemToplineLayout.removeView(viewHeaderLabels);
					}

					// Reassigned on every bind so the listener captures the item now shown, not
					// one from an earlier binding.
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsHelper.detailFromListTrack(listType, new TrackType("event/", item._id));
							EventBus.getDefault().post(new RouterEvent("event/" + item._id));
						}
					});
					setBookmarks(holder, item);
				}
			}
		}

		/**
		 * Returns an id derived from the header text of the position
		 */
		@Override
		public long getSectionHeaderId(int position) {
			String bufferOption = getHeaderText(position);
			// The mask turns the int hash into a non-negative long in 0..4294967295, so a hash of
			// -1 becomes 4294967295. Empty header text always maps to the fixed id 123456.
			return StringUtils.isEmpty(bufferOption) ? 123456l : getHeaderText(position).hashCode() & 0xffffffffL;
		}

		/**
		 * Returns the section header of the position in upper case
		 */
		@Override
		public String getHeaderText(int position) {
			// Positions below the header count are header rows and belong to no section.
			if (position < getHeaderCount()) {
				// this has to be handled, because we provide
				// a different count here! we have to inform the
				// system it is a first item
				return "";
			}
			else {
				EventList place = getItem(position);
				if (place == null) {
					return "";
				}
				else {
					String bufferHeader = getSectionHeader(place);
					return StringUtils.isEmpty(bufferHeader) ? "" : bufferHeader.toUpperCase();
				}
			}
		}
	}

	/**
	 * The adapter for a complete list of events
	 * 
	 */
	public static class EventWholeListAdapter extends EventListAdapter {
		final DateFormat format;

		public EventWholeListAdapter(int itemLayoutResourceId, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
			super(itemLayoutResourceId, context);
			this.format = new SimpleDateFormat(context.getString(R.string.event_list_header_wholelist_format), ViewUtil.getLocale(context));
			this.filterChangedListener = filterChangedListener;
		}

		/**
		 * Sets the current track
		 */
		@Override
		public void setTrack(String track) {
			this.track = track;
		}

		/**
		 * Returns the name of the header section
		 */
		@Override
		protected String getSectionHeader(EventList event) {
			return "";
		}

		/**
		 * Returns an id for the current header section
		 */
		@Override
		public long getSectionHeaderId(int position) {
			// Both branches return -1, so every row shares one section id.
			if (position >= getHeaderCount()) {
				return -1;
			}
			else {
				return -1;
			}
		}

		@Override
		protected void addLabels(EventList event, List<String> titles) {
			//nothing for the whole list, we do not display additional labels here
		}

		@Override
		public String getHeaderText(int position) {
			// Always empty, so the whole list shows no section titles.
			return "";
		}
	}

	/**
	 * The adapter for the separated date list, from 8am to 10pm
	 * 
	 */
	public static class EventDateListAdapter extends EventListAdapter {
		private long searchDate;
		/**
		 * Both calendars are shared fields, and each call overwrites their time.
		 */
		private final Calendar startCalendar;
		private final Calendar endCalendar;

		public EventDateListAdapter(int itemLayoutResourceId, Context context, HorizontalFilterView.OnFilterChangedListener filterChangedListener) {
			super(itemLayoutResourceId, context);

			this.filterChangedListener = filterChangedListener;

			startCalendar = Calendar.getInstance();
			endCalendar = Calendar.getInstance();
		}

		public void setSearchDate(long searchDate) {
			this.searchDate = searchDate;
		}

		/**
		 * Returns the name of the header section, between morning, noon,
		 * afternoon and evening
		 */
		@Override
		protected String getSectionHeader(EventList event) {
			startCalendar.setTime(event.startDate);
			endCalendar.setTime(event.endDate);

			int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
			int startWeekDay = startCalendar.get(Calendar.DAY_OF_YEAR);
			int endWeekDay = endCalendar.get(Calendar.DAY_OF_YEAR);

			// An event ending on another day goes into the "all" section. Otherwise
			// the start hour decides: 8-11 morning, 12-14 noon, 15-17 afternoon, 18-21 evening,
			// and any other hour "all".
			if (startWeekDay != endWeekDay || startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
				return context.getString(R.string.event_list_date_section_all);
			}
			else if (startHour >= 8 && startHour < 12) {
				return context.getString(R.string.event_list_date_section_morning);
			}
			else if (startHour >= 12 && startHour < 15) {
				return context.getString(R.string.event_list_date_section_noon);
			}
			else if (startHour >= 15 && startHour < 18) {
				return context.getString(R.string.event_list_date_section_afternoon);
			}
			else if (startHour >= 18 && startHour < 22) {
				return context.getString(R.string.event_list_date_section_evening);
			}
			else {
				return context.getString(R.string.event_list_date_section_all);
			}
		}

		@Override
		protected void updateSectionHeader() {

			sectionCreated = false;
			mSections.clear();
			// With no search date, sections stay empty and sectionCreated stays false.
			// getHeaderText then computes headers per item.
			if (searchDate != 0) {
				Date day = new Date(searchDate);
				TreeMap<Integer, Integer> sectionPositions;
				if (StringUtils.isEmpty(search) && (filter == null || filter.size() == 0)) {
					sectionPositions = EventDAO.instance(context).getIndexByPeriodOfDay(day, track);
				}
				else {
					sectionPositions = EventDAO.instance(context).getIndexByPeriodOfDay(day, track, search, filter);
				}

				int count = getObjectItemCount();
				int positionSum = 0;
				for (Map.Entry<Integer, Integer> entry : sectionPositions.entrySet()) {
					positionSum += entry.getValue();
				}

				// Items not counted by the DAO are placed under key 5 ("all"). This replaces any
				// existing key 5 entry.
				if (count > positionSum) {
					sectionPositions.put(5, count - positionSum);
				}

				// The TreeMap iterates keys in ascending order, so sections follow period id
				// order. For example, counts {1:3, 2:2, 5:2} with one header give sections
				// starting at positions 1, 4 and 6.
				int position = getHeaderCount();

				for (Map.Entry<Integer, Integer> entry : sectionPositions.entrySet()) {
					mSections.add(getSectionTextFromID(entry.getKey()), position);
					position += entry.getValue();
				}

				sectionCreated = true;
			}
		}

		@Override
		public String getHeaderText(int position) {

			if (position < getHeaderCount()) {
				// this has to be handled, because we provide
				// a different count here! we have to inform the
				// system it is a first item
				return "";
			}
			else if (sectionCreated && mSections.size() > 0) {
				// Looks for the first section starting after the position and returns the section
				// before it. With starts 1, 4 and 6, position 5 gets the second section. Positions
				// at or after the last start get the last section.
				if (position < mSections.get(mSections.size() - 1).position) {
					for (int i = 1; i < mSections.size(); i++) {
						SectionIndex section = mSections.get(i);
						if (section.position > position) {
							return mSections.get(i - 1).title;
						}
					}
					return "";
				}
				else {
					return mSections.get(mSections.size() - 1).title;
				}
			}
			else {
				EventList place = getItem(position);
				if (place == null) {
					return "";
				}
				else {
					String bufferHeader = getSectionHeader(place);

					return StringUtils.isEmpty(bufferHeader) ? "" : bufferHeader.toUpperCase();
				}
			}
		}

		private String getSectionTextFromID(int id) {
			// Ids 1-5 match the period keys used in updateSectionHeader. Any other id gives an
			// empty title.
			switch (id) {
				case 1:
					return context.getString(R.string.event_list_date_section_morning);
				case 2:
					return context.getString(R.string.event_list_date_section_noon);
				case 3:
					return context.getString(R.string.event_list_date_section_afternoon);
				case 4:
					return context.getString(R.string.event_list_date_section_evening);
				case 5:
					return context.getString(R.string.event_list_date_section_all);
				default:
					return "";
			}
		}

		@Override
		protected void addLabels(EventList event, List<String> titles) {
			// Only events on track "cgc" get a label. Calling equals on the constant also handles
			// a null track.
			if ("cgc".equals(event.track)) {
				titles.add(context.getString(R.string.event_label_cgc));
			}
		}
	}
}
