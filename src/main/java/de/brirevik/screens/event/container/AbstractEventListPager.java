/*
 * A day-paged event browser: each page is a ListWrapperFragment holding one AbstractEventList, and
 * the pager adapter's items are day timestamps. EventListDatePagerLoader builds those timestamps
 * from the venue period in the config. A date jump picks the last day not after the target,
 * selects that page and forwards the jump to the page's list, or stores it until the list exists.
 * Filters set on the pager are kept locally and handed to Session under getFilterId(). Page
 * selections are passed on to the fragment and reported to analytics with the tab text.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import de.brirevik.Filterable;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.config.Settings;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Session;
import de.brirevik.data.util.DateUtil;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.ui.SlidingTabLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class AbstractEventListPager extends ViewPager implements LoaderManager.LoaderCallbacks<Object>, Filterable, Trackable {

	protected Context context;
	protected SlidingTabLayout slidingTabLayout;
	protected List<IFilter> filterList;
	protected FragmentManager fragmentManager;
	/**
	 * Stores an index or date requested while no adapter was set yet.
	 */
	protected int initialIndex;
	protected long initialTargetDate;
	private Fragment parentFragment;
	protected TrackType trackType;

	/**
	 * The fragment from which the list was called.
	 **/
	public Fragment getParentFragment() {
		return parentFragment;
	}

	public void setParentFragment(Fragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	@Override
	public void setFilterList(List<IFilter> filterList) {
		this.filterList = filterList;
		// Besides keeping the list, it hands it to the shared Session keyed by this pager's filter
		// id.
		Session.instance(context).setFilterList(getFilterId(), filterList, context);
	}

	@Override
	public List<IFilter> getFilterList() {
		return filterList;
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	public AbstractEventListPager(Context context) {
		super(context);
		init(context);
	}

	public AbstractEventListPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void jumpToDate(long targetDate) {
		// getAdapter casts, so any adapter set on this pager must be an EventListPagerAdapter.
		EventListPagerAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.jumpToDate(targetDate, this);
		}
		else {
			initialTargetDate = targetDate;
		}
	}

	public void jumpToIndex(int index) {
		EventListPagerAdapter adapter = getAdapter();
		if (adapter != null) {
			setCurrentItem(index);
		}
		else {
			initialIndex = index;
		}
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public EventListPagerAdapter getAdapter() {
		return (EventListPagerAdapter) super.getAdapter();
	}

	/**
	 * Loader without caching: every start forces a fresh background load, and stopping cancels one
	 * in flight.
	 */
	public abstract static class EventListPagerLoader<T> extends AsyncTaskLoader<T> {
		public static final int ID = R.id.loader_event_list_pager;

		public EventListPagerLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading() {
			forceLoad();
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		public abstract T loadInBackground();
	}

	public abstract static class EventListPagerAdapter<T> extends
			FragmentStatePagerAdapter {
		protected T[] items;
		protected Context context;
		private Fragment currentFragment;
		protected List<IFilter> filterList;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Remembers the page the ViewPager shows as primary, so getCurrentFragment can return
			// it.
			if (currentFragment != object) {
				currentFragment = (Fragment) object;
			}
			super.setPrimaryItem(container, position, object);
		}

		public Fragment getCurrentFragment() {
			return currentFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
			// all fragments are rebuilt when items change.
			return POSITION_NONE;
		}

		public EventListPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		public void setItems(T[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// setItems must have been called before the pager asks for the count.
			return items.length;
		}

		public void jumpToDate(long targetDate, ViewPager pager) {
			// Items are cast to Long. Example with items [d0, d1, d2]: a target between d1 and d2
			// sets 0 then 1 and breaks at d2, giving 1. A target before d0 stays -1 and nothing
			// happens; one after d2 gives 2.
			int dayIndex = -1;
			for (int i = 0; i < items.length; i++) {
				Long temp = (Long) items[i];
				if (targetDate < temp) {
					break;
				}
				else {
					dayIndex = i;
				}
			}

			if (dayIndex >= 0) {
				pager.setCurrentItem(dayIndex);

				// instantiateItem returns the page's existing fragment or creates it; every page
				// must be a ListWrapperFragment.
				ListWrapperFragment lf = (ListWrapperFragment) instantiateItem(pager, dayIndex);
				// Without a list yet, the date waits in the fragment until onActivityCreated.
				if (lf.eventList == null) {
					// list not created yet
					lf.jumpToDateWhenInitializationDone(targetDate);
				}
				else {
					lf.eventList.jumpToDate(targetDate);
				}
			}
		}

		public void setFilterList(List<IFilter> filterList) {
			this.filterList = filterList;
		}

		public List<IFilter> getFilterList() {
			return filterList;
		}
	}

	public static abstract class AbstractEventListDatePagerAdapter extends EventListPagerAdapter<Long> {
		final DateFormat format;

		public AbstractEventListDatePagerAdapter(FragmentManager fm,
												 Context context) {
			super(fm, context);

			this.format = new SimpleDateFormat(context.getString(R.string.event_list_date_selector_format), ViewUtil.getLocale(context));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles stay null until the items are loaded.
			return items == null ? null : format.format(items[position]).toUpperCase();
		}
	}

	public class EventPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pagerIndex) {
			// The selected page's fragment gets the selection too if it is itself a page change
			// listener.
			Object fragmentObj = getAdapter().instantiateItem(AbstractEventListPager.this, pagerIndex);
			if (fragmentObj instanceof ViewPager.OnPageChangeListener) {
				((ViewPager.OnPageChangeListener) fragmentObj).onPageSelected(pagerIndex);
			}

			// Needs setSlidingTabLayout to have been called.
			AnalyticsHelper.eventTabTracker(slidingTabLayout.getTabText(pagerIndex));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	public static class EventListDatePagerLoader extends EventListPagerLoader<Object> {
		public static final int ID = R.id.loader_event_list_pager;

		public EventListDatePagerLoader(Context context) {
			super(context);
		}

		@Override
		public Long[] loadInBackground() {
			Settings.Period fairTime = Config.instance(getContext()).getSettings().venuePeriod;

			Date startDate = fairTime.start;
			// One entry per day, both ends included: a difference of 4 gives 5 timestamps, start
			// plus 0 to 4 days.
			int daysDiff = DateUtil.differenceInDays(startDate, fairTime.end);
			Long[] temp = new Long[daysDiff + 1];

			for (int i = 0; i <= daysDiff; i++) {
				Date tempDate = DateUtil.addDays(startDate, i);
				temp[i] = tempDate.getTime();
			}

			return temp;
		}
	}

	/**
	 * Fragment holding an event list. A date jump requested before the list
	 * exists is performed once the activity has been created.
	 */
	public abstract static class ListWrapperFragment extends Fragment {
		/**
		 * -1 means no pending jump; any value of 0 or more is treated as one.
		 */
		long targetDate = -1l;

		public void jumpToDateWhenInitializationDone(long targetDate) {
			this.targetDate = targetDate;
		}

		protected AbstractEventList eventList;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The pending jump runs once, before start(). If the list has no items yet,
			// AbstractEventList keeps the date until its load finishes.
			if (targetDate >= 0) {
				eventList.jumpToDate(targetDate);
				targetDate = -1;
			}
			eventList.start();
		}
	}

	private void init(Context context) {
		this.context = context;
		// Default tracking path without an id; setTrackType replaces it.
		setTrackType(new TrackType("event/"));
	}

	public void setSlidingTabLayout(SlidingTabLayout slidingTabLayout) {
		this.slidingTabLayout = slidingTabLayout;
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
