/*
 * Binds the three views of the event detail layout to EventDetailFragment's fields with
 * ButterKnife's Finder, and nulls them in reset. It calls no parent injector, since the fragment
 * extends BaseFragment directly.
 */
package de.brirevik.screens.event;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.event.container.EventDetail;
import de.brirevik.screens.map.container.SmallMapView;

public class EventDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventDetailFragment target, Object source) {
    View view;
    // Each lookup fails if the id is missing from source, and each cast fails if the view has
    // another type.
    view = finder.findRequiredView(source, R.id.custom_detail_map_view, "field 'smallMapView'");
    target.smallMapView = (SmallMapView) view;
    view = finder.findRequiredView(source, R.id.custom_detail_map_view_overlay, "field 'mapOverlayLayout'");
    target.mapOverlayLayout = (MapLabelOverlayLayout) view;
    view = finder.findRequiredView(source, R.id.event_detail_view, "field 'eventDetail'");
    target.eventDetail = (EventDetail) view;
  }

  public static void reset(EventDetailFragment target) {
    target.smallMapView = null;
    target.mapOverlayLayout = null;
    target.eventDetail = null;
  }
}
