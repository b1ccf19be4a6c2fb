/*
 * Binds the event list pager fragment's views to its fields through ButterKnife's Finder, and
 * clears them in reset. inject runs the base search-list fragment's injector first, so inherited
 * fields are bound before these five. reset clears those base fields too before nulling its own.
 */
package de.brirevik.screens.event;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.event.container.AbstractEventListPager;
import de.brirevik.screens.event.container.EventList;
import de.brirevik.smartad.AdBannerView;
import de.brirevik.ui.SlidingTabLayout;

public class EventListPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventListPagerFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.event_list_pager, "field 'eventListPager'");
    // The field is typed AbstractEventListPager, so any subclass in the layout passes this cast.
    // EventListPagerFragment later casts it further to EventListPager.
    target.eventListPager = (AbstractEventListPager) view;
    view = finder.findRequiredView(source, R.id.event_list_pager_tabs, "field 'eventListPagerTabs'");
    target.eventListPagerTabs = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.event_list_pager_layout, "field 'eventListPagerLayout'");
    target.eventListPagerLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.event_list_search, "field 'eventListSearch'");
    target.eventListSearch = (EventList) view;
    view = finder.findRequiredView(source, R.id.smart_ad_layout, "field 'adBanner'");
    target.adBanner = (AdBannerView) view;
  }

  public static void reset(EventListPagerFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.eventListPager = null;
    target.eventListPagerTabs = null;
    target.eventListPagerLayout = null;
    target.eventListSearch = null;
    target.adBanner = null;
  }
}
