/*
 * Binds the StatisticView's layoutRoot field to the required child with id layout_root, found
 * under the given source through the ButterKnife finder. reset sets the field back to null.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class StatisticView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.statistic.StatisticView target, Object source) {
    View view;
    // The quoted field description names the field in the error findRequiredView raises when no
    // view with this id exists under source.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = (LinearLayout) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.statistic.StatisticView target) {
    target.layoutRoot = null;
  }
}
