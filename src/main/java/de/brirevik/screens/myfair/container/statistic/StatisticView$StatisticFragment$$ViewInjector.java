/*
 * Assigns StatisticFragment's two view fields from a source view. The evaluation_view child is
 * cast to StatisticView and the rate_button child is cast to TextView, and each is looked up as
 * required. reset sets both fields back to null.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class StatisticView$StatisticFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.statistic.StatisticView.StatisticFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.evaluation_view, "field 'statisticView'");
    // The cast means the layout must declare the StatisticView class for evaluation_view; any
    // other view type there throws ClassCastException.
    target.statisticView = (de.brirevik.screens.myfair.container.statistic.StatisticView) view;
    view = finder.findRequiredView(source, R.id.rate_button, "field 'rateButton'");
    target.rateButton = (TextView) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.statistic.StatisticView.StatisticFragment target) {
    target.statisticView = null;
    target.rateButton = null;
  }
}
