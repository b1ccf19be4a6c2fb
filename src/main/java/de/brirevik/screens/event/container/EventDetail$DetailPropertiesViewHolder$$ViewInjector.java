/*
 * Looks up the view with id custom_event_detail_properties in the source, casts it to ViewGroup
 * and stores it in the holder's eventDetailProperties field; reset sets that field back to null.
 */
package de.brirevik.screens.event.container;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class EventDetail$DetailPropertiesViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final EventDetail.DetailPropertiesViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.custom_event_detail_properties, "field 'eventDetailProperties'");
    target.eventDetailProperties = (ViewGroup) view;
  }

  public static void reset(EventDetail.DetailPropertiesViewHolder target) {
    target.eventDetailProperties = null;
  }
}
