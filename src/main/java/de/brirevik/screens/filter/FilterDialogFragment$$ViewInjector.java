/*
 * Binds the two views of FilterDialogFragment from a source into its fields. inject looks up the
 * filter container and the toolbar by id and casts each one to its field type, and reset sets both
 * references back to null.
 */
package de.brirevik.screens.filter;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class FilterDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.filter.FilterDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_container, "field 'filterContainer'");
    target.filterContainer = (de.brirevik.screens.filter.FilterContainer) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (de.brirevik.ui.BaseToolbar) view;
  }

  public static void reset(de.brirevik.screens.filter.FilterDialogFragment target) {
    target.filterContainer = null;
    target.toolbar = null;
  }
}
