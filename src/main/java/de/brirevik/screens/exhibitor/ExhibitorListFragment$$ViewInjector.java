/*
 * Binds ExhibitorListFragment's list view and search-result view, after first letting the base
 * search-list binder fill the inherited fields. reset mirrors that order: it clears the base
 * fields first, then these two. Because the base lookups run first, a missing inherited view fails
 * before the subclass lookups are tried.
 */
package de.brirevik.screens.exhibitor;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.exhibitor.container.ExhibitorList;
import de.brirevik.screens.exhibitor.container.ExhibitorListSearch;

public class ExhibitorListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExhibitorListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.exhibitorList, "field 'exhibitorList'");
    target.exhibitorList = (ExhibitorList) view;
    view = finder.findRequiredView(source, R.id.exhibitor_list_search, "field 'exhibitorListSearch'");
    target.exhibitorListSearch = (ExhibitorListSearch) view;
  }

  public static void reset(ExhibitorListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.exhibitorList = null;
    target.exhibitorListSearch = null;
  }
}
