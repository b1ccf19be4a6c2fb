/*
 * Connects ProgramSearchExhibitorListFragment to its exhibitor list view. inject runs the base
 * search-list binding, then finds R.id.exhibitor_list in source and casts it to
 * ProgramSearchExhibitorList. reset clears the base fields first and then nulls exhibitorList.
 */
package de.brirevik.screens.dispatcher;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.dispatcher.container.ProgramSearchExhibitorList;

public class ProgramSearchExhibitorListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSearchExhibitorListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // If the inflated layout lacks exhibitor_list, this lookup fails and names field
    // 'exhibitorList' in the error.
    view = finder.findRequiredView(source, R.id.exhibitor_list, "field 'exhibitorList'");
    target.exhibitorList = (ProgramSearchExhibitorList) view;
  }

  public static void reset(ProgramSearchExhibitorListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.exhibitorList = null;
  }
}
