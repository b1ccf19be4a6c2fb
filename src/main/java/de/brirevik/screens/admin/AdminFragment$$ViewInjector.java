/*
 * Binds AdminFragment's pager and tab strip from its layout by resource id and casts each to its
 * field type, and reset nulls both fields; a missing view makes the required lookup fail.
 */
package de.brirevik.screens.admin;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.SlidingTabLayout;

public class AdminFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.admin.AdminFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.admin_pager, "field 'viewPager'");
    target.viewPager = (AdminViewPager) view;
    view = finder.findRequiredView(source, R.id.admin_pager_tabs, "field 'slidingTabLayout'");
    target.slidingTabLayout = (SlidingTabLayout) view;
  }

  public static void reset(de.brirevik.screens.admin.AdminFragment target) {
    target.viewPager = null;
    target.slidingTabLayout = null;
  }
}
