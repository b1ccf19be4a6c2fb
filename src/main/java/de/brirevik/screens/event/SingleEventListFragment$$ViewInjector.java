/*
 * Binds the single event list view to SingleEventListFragment's field after the base search-list
 * fragment's fields, and reset clears both in the same order.
 */
package de.brirevik.screens.event;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.BaseSearchListFragment$$ViewInjector;
import de.brirevik.cebit.R;
import de.brirevik.screens.event.container.SingleEventList;

public class SingleEventListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SingleEventListFragment target, Object source) {
    BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // Fails if the id is missing, or if the view is not a SingleEventList.
    view = finder.findRequiredView(source, R.id.single_event_list_layout, "field 'eventList'");
    target.eventList = (SingleEventList) view;
  }

  public static void reset(SingleEventListFragment target) {
    BaseSearchListFragment$$ViewInjector.reset(target);
    target.eventList = null;
  }
}
