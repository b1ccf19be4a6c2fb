/*
 * Binds the single map exhibitor list view of MapExhibitorListFragment, after the base search-list
 * binder has filled the inherited fields. reset clears the base fields and then this one, in the
 * same order as inject.
 */
package de.brirevik.screens.exhibitor;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.exhibitor.container.MapExhibitorList;

public class MapExhibitorListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapExhibitorListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.exhibitorList, "field 'exhibitorList'");
    target.exhibitorList = (MapExhibitorList) view;
  }

  public static void reset(MapExhibitorListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.exhibitorList = null;
  }
}
