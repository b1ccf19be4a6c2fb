/*
 * Binds the two views a MyFairFragment needs, the pager and the tab strip, by id from its inflated
 * layout, and reset clears them again. findRequiredView fails when an id is missing, and each cast
 * must match the view type declared in the layout.
 */
package de.brirevik.screens.myfair;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class MyFairFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.MyFairFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_fair_list_pager, "field 'myFairViewPager'");
    target.myFairViewPager = (de.brirevik.screens.myfair.container.MyFairViewPager) view;

    view = finder.findRequiredView(source, R.id.my_fair_list_pager_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = (de.brirevik.ui.SlidingTabLayout) view;
  }

  public static void reset(de.brirevik.screens.myfair.MyFairFragment target) {
    target.myFairViewPager = null;
    target.slidingTabLayout = null;
  }
}
