/*
 * Binds the two views of FilterListDialogFragment from a source into its fields. inject looks up
 * the selection list (id filter_list) and the toolbar and casts each one to its field type, and
 * reset sets both references back to null.
 */
package de.brirevik.screens.filter;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class FilterListDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.filter.FilterListDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_list, "field 'filterSelectionContainer'");
    target.filterSelectionContainer = (de.brirevik.screens.filter.FilterSelectionContainer) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (de.brirevik.ui.BaseToolbar) view;
  }

  public static void reset(de.brirevik.screens.filter.FilterListDialogFragment target) {
    target.filterSelectionContainer = null;
    target.toolbar = null;
  }
}
