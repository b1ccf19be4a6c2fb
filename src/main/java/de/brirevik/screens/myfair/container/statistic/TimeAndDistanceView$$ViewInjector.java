/*
 * Looks up six required children of a TimeAndDistanceView and assigns them to its fields: the
 * section headline, plus TextViews for the visit count, the time, the distance, the step count and
 * the notice that location is unavailable. Each lookup passes the field's description, so a
 * missing id is reported by field name. reset sets the same six fields back to null.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class TimeAndDistanceView$$ViewInjector {
  /**
   * TimeAndDistanceView passes itself as source, so every id must come from the layout it inflated
   * into itself.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.statistic.TimeAndDistanceView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_header_headline, "field 'sectionHeader'");
    target.sectionHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.visit_count, "field 'visitCount'");
    target.visitCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) view;
    view = finder.findRequiredView(source, R.id.step_count, "field 'stepCount'");
    target.stepCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.info_location_service_unavailable, "field 'infoLocationUnavailable'");
    target.infoLocationUnavailable = (TextView) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.statistic.TimeAndDistanceView target) {
    target.sectionHeader = null;
    target.visitCount = null;
    target.time = null;
    target.distance = null;
    target.stepCount = null;
    target.infoLocationUnavailable = null;
  }
}
