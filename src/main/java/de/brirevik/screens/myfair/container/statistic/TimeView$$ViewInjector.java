/*
 * Looks up three required children of a TimeView and assigns them to its fields: the section
 * headline, the visit count and the time. reset sets all three back to null. TimeView passes
 * itself as source, so the ids must be in the layout it inflates.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class TimeView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.statistic.TimeView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_header_headline, "field 'sectionHeader'");
    target.sectionHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.visit_count, "field 'visitCount'");
    target.visitCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.statistic.TimeView target) {
    target.sectionHeader = null;
    target.visitCount = null;
    target.time = null;
  }
}
