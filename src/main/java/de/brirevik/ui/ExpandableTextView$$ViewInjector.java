/*
 * Binds the three TextView fields of an ExpandableTextView to views that it finds by id in a
 * source, and reset sets all three back to null. inject has to run before any code in the view
 * uses topline, textToExpand or expand.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ExpandableTextView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExpandableTextView target, Object source) {
    View view;
    // The description string names the field if no view with this id is found.
    view = finder.findRequiredView(source, R.id.expandable_textview_text_topline, "field 'topline'");
    target.topline = (TextView) view;
    view = finder.findRequiredView(source, R.id.expandable_textview_text, "field 'textToExpand'");
    target.textToExpand = (TextView) view;
    view = finder.findRequiredView(source, R.id.expandable_textview_expand, "field 'expand'");
    target.expand = (TextView) view;
  }

  public static void reset(ExpandableTextView target) {
    target.topline = null;
    target.textToExpand = null;
    target.expand = null;
  }
}
