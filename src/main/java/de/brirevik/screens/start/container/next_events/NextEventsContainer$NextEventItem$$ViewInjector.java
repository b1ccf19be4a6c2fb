/*
 * Connects each annotated view field of a NextEventItem to its view in the inflated item layout
 * for ButterKnife, and clears those references again. Each required lookup passes a field
 * description that ButterKnife uses in its error message.
 */
package de.brirevik.screens.start.container.next_events;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class NextEventsContainer$NextEventItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.start.container.next_events.NextEventsContainer.NextEventItem target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so a layout lacking any of these views stops
    // the item from being built.
    view = finder.findRequiredView(source, R.id.item_border_top, "field 'borderTop'");
    target.borderTop = view;
    view = finder.findRequiredView(source, R.id.view_header_labels, "field 'viewHeaderLabels'");
    target.viewHeaderLabels = (de.brirevik.ui.ViewHeaderLabels) view;
    view = finder.findRequiredView(source, R.id.item_topline, "field 'itemTopline'");
    target.itemTopline = (de.brirevik.ui.HtmlTextView) view;
    view = finder.findRequiredView(source, R.id.item_headline, "field 'itemHeadline'");
    target.itemHeadline = (android.widget.TextView) view;
    // item_icon is the only optional lookup, matching its @Optional annotation, so this field can
    // end up null.
    view = finder.findOptionalView(source, R.id.item_icon);
    target.itemIcon = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_subheadline, "field 'itemSubheadline'");
    target.itemSubheadline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_start_navigation, "field 'startNavigation'");
    target.startNavigation = (de.brirevik.ui.StartNavigationButton) view;
    view = finder.findRequiredView(source, R.id.clickable_item_area, "field 'clickableItemArea'");
    target.clickableItemArea = view;
  }

  /**
   * Sets every bound field back to null, so the target keeps no view references.
   */
  public static void reset(de.brirevik.screens.start.container.next_events.NextEventsContainer.NextEventItem target) {
    target.borderTop = null;
    target.viewHeaderLabels = null;
    target.itemTopline = null;
    target.itemHeadline = null;
    target.itemIcon = null;
    target.itemSubheadline = null;
    target.startNavigation = null;
    target.clickableItemArea = null;
  }
}
