/*
 * Binds a selection row's two text views, the headline and the check mark, from its item view into
 * the ViewHolder fields. reset sets both references back to null.
 */
package de.brirevik.screens.filter;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class FilterSelectionContainer$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.filter.FilterSelectionContainer.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_headline, "field 'itemHeadline'");
    target.itemHeadline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_checked, "field 'itemChecked'");
    target.itemChecked = (android.widget.TextView) view;
  }

  public static void reset(de.brirevik.screens.filter.FilterSelectionContainer.ViewHolder target) {
    target.itemHeadline = null;
    target.itemChecked = null;
  }
}
