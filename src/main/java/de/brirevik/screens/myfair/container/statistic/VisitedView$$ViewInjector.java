/*
 * Looks up seven required children of a VisitedView and assigns them to its fields: the section
 * headline, the three header TextViews for exhibitor, event and product, and the three
 * RelativeLayout blocks that hold the counts. reset sets all seven fields back to null. The
 * visited and bookmarked count views are not bound here, because VisitedView finds them inside
 * each block itself.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class VisitedView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.statistic.VisitedView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_header_headline, "field 'sectionHeader'");
    target.sectionHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.exhibitor, "field 'exhibitor'");
    target.exhibitor = (TextView) view;
    view = finder.findRequiredView(source, R.id.event, "field 'event'");
    target.event = (TextView) view;
    view = finder.findRequiredView(source, R.id.product, "field 'product'");
    target.product = (TextView) view;
    // Each block is cast to RelativeLayout, so the layout must use that type for these ids.
    view = finder.findRequiredView(source, R.id.exhibitor_block, "field 'exhibitorBlock'");
    target.exhibitorBlock = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.event_block, "field 'eventBlock'");
    target.eventBlock = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.product_block, "field 'productBlock'");
    target.productBlock = (RelativeLayout) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.statistic.VisitedView target) {
    target.sectionHeader = null;
    target.exhibitor = null;
    target.event = null;
    target.product = null;
    target.exhibitorBlock = null;
    target.eventBlock = null;
    target.productBlock = null;
  }
}
