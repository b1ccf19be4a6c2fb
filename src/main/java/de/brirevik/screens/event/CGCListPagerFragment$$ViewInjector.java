/*
 * Binds the CGC pager fragment's views to its fields through ButterKnife's Finder, and clears them
 * again in reset. inject first runs the base search-list fragment's injector, so inherited fields
 * are bound before these five. reset clears the base fields the same way and then nulls the five
 * references.
 */
package de.brirevik.screens.event;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.event.container.CGCListPager;
import de.brirevik.screens.event.container.CGCListSearch;
import de.brirevik.smartad.AdBannerView;
import de.brirevik.ui.SlidingTabLayout;

public class CGCListPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CGCListPagerFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView puts the field description in its error when the id is missing from source.
    // The cast then fails with a ClassCastException if the layout holds a view of another class.
    view = finder.findRequiredView(source, R.id.event_list_pager, "field 'eventListPager'");
    target.eventListPager = (CGCListPager) view;
    view = finder.findRequiredView(source, R.id.event_list_pager_tabs, "field 'eventListPagerTabs'");
    target.eventListPagerTabs = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.event_list_cgc_pager_layout, "field 'eventListPagerLayout'");
    target.eventListPagerLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.event_list_cgc_search, "field 'eventListSearch'");
    target.eventListSearch = (CGCListSearch) view;
    view = finder.findRequiredView(source, R.id.smart_ad_layout, "field 'adBanner'");
    target.adBanner = (AdBannerView) view;
  }

  public static void reset(CGCListPagerFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.eventListPager = null;
    target.eventListPagerTabs = null;
    target.eventListPagerLayout = null;
    target.eventListSearch = null;
    target.adBanner = null;
  }
}
