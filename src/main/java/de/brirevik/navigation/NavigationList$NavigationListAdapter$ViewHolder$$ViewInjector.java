/*
 * Binds a navigation row's icon and headline TextViews into its ViewHolder by resource ID, and
 * sets both back to null on reset.
 */
package de.brirevik.navigation;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

// Generated code from Butter Knife. Do not modify!
public class NavigationList$NavigationListAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails with the given field description when a view is absent from the row, so
   * once inject returns, both fields are set and cast to TextView.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirevik.navigation.NavigationList.NavigationListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_navigation_drawer_icon, "field 'itemNavigationDrawerIcon'");
    target.itemNavigationDrawerIcon = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_navigation_drawer_headline, "field 'itemNavigationDrawerHeadline'");
    target.itemNavigationDrawerHeadline = (TextView) view;
  }

  public static void reset(de.brirevik.navigation.NavigationList.NavigationListAdapter.ViewHolder target) {
    target.itemNavigationDrawerIcon = null;
    target.itemNavigationDrawerHeadline = null;
  }
}
