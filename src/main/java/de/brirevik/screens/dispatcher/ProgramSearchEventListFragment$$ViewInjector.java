/*
 * Attaches and detaches the event list view for ProgramSearchEventListFragment. inject lets the
 * base search-list binder fill the inherited fields first, then looks up R.id.event_list in source
 * and casts it. reset undoes both steps in the same order.
 */
package de.brirevik.screens.dispatcher;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.dispatcher.container.ProgramSearchEventList;

public class ProgramSearchEventListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramSearchEventListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails with the quoted field description if the layout has no event_list
    // view, so the layout and the field must stay in step.
    view = finder.findRequiredView(source, R.id.event_list, "field 'eventList'");
    target.eventList = (ProgramSearchEventList) view;
  }

  public static void reset(ProgramSearchEventListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    // Nulling the field drops the fragment's hold on a view that may no longer be shown.
    target.eventList = null;
  }
}
