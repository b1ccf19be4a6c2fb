/*
 * Holds the MyFair pages in a ViewPager: loadViewPager fills an ordered list of page classes and
 * titles, wraps it in a DynamicPageAdapter on the injected fragment manager, and links the tab
 * strip. Callers address pages by class name through the component lookups, which map a simple or
 * fully qualified class name to its list index. A private page-change listener passes each
 * selection on to page objects that listen themselves and reports the selected page to analytics.
 */
package de.brirevik.screens.myfair.container;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.screens.myfair.container.bookmark.BookmarkFragment;
import de.brirevik.screens.myfair.container.statistic.StatisticView;
import de.brirevik.screens.myfair.container.ticket.TicketListFragment;
import de.brirevik.ui.SlidingTabLayout;
import de.brirevik.util.DynamicPage;
import de.brirevik.util.DynamicPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFairViewPager extends ViewPager {

    protected FragmentManager fragmentManager;
    protected SlidingTabLayout slidingTabLayout;
    /**
     * Page order defines the positions: bookmarks 0, tickets 1, statistics 2, settings 3; the
     * lookups below and the analytics listener index into this list.
     */
    List<DynamicPage> viewList = new ArrayList<>();
    protected Context context;

    public MyFairViewPager(Context context) {
        super(context);
    }

    public MyFairViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSlidingTabLayout(SlidingTabLayout slidingTabLayout) {
        this.slidingTabLayout = slidingTabLayout;
    }

    @Override
    public DynamicPageAdapter getAdapter() {
        return (DynamicPageAdapter) super.getAdapter();
    }

    private void init(Context context) {
        this.context = context;
    }

    public void loadViewPager() {
        // Clearing first keeps a repeated call from appending a second set of pages.
        viewList.clear();
        viewList.add(new DynamicPage(BookmarkFragment.class, getContext().getString(R.string.my_fair_bookmarks)));
        viewList.add(new DynamicPage(TicketListFragment.class, getContext().getString(R.string.myvenue_tickets_section_title)));
        viewList.add(new DynamicPage(StatisticView.StatisticFragment.class, getContext().getString(R.string.my_fair_evaluation)));
        viewList.add(new DynamicPage(SettingsView.SettingsFragment.class, getContext().getString(R.string.my_fair_settings)));

        DynamicPageAdapter dynamicPageAdapter = new DynamicPageAdapter(getFragmentManager());
        dynamicPageAdapter.addViews(viewList);
        setAdapter(dynamicPageAdapter);
        // A limit equal to the page count (4) keeps every page alive once created instead of
        // dropping distant pages.
        setOffscreenPageLimit(viewList.size());
        // slidingTabLayout must be set beforehand; the page listener is attached through the tab
        // strip rather than to the pager itself.
        slidingTabLayout.setViewPager(this);
        slidingTabLayout.setOnPageChangeListener(new OnMyFairPageChangeListener());
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * A linear scan that returns the index of the first page whose class matches by simple name or
     * full name, or -1. For example, "TicketListFragment" gives 1, and the settings page matches
     * "SettingsFragment".
     */
    public int getIdFromViewClass(String component) {
        int count = 0;
        for (DynamicPage dynamicPage : viewList) {
            Class view = dynamicPage.getView();
            if (view.getSimpleName().equals(component) || view.getName().equals(component)) {
                return count;
            }
            count++;
        }
        return -1;
    }

    /**
     * A null or unknown component leaves the current page unchanged.
     */
    public void setCurrentItem(String component) {
        if (component != null) {
            int index = getIdFromViewClass(component);
            if (index >= 0) {
                setCurrentItem(index);
            }
        }
    }

    public int getItemPosition(String component) {
        return component == null ? -1 : getIdFromViewClass(component);
    }

    public Fragment getItemByComponent(String component) {
        int position = getItemPosition(component);
        // Returns null when the component is null or unknown, or before an adapter is set.
        return (position != -1 && getAdapter() != null) ? getAdapter().getItem(position) : null;
    }

    private class OnMyFairPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Asks the adapter for the page object at this position so it can be told about its
            // own selection; the settings page uses this to run an update check.
            Object f = getAdapter().instantiateItem(MyFairViewPager.this, position);
            if (f instanceof OnPageChangeListener) {
                ((OnPageChangeListener) f).onPageSelected(position);
            }

            if (position < viewList.size()) {
                AnalyticsHelper.myFairTracker(viewList.get(position).getView().getSimpleName());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
