/*
 * Binds FilterItemView's filterText and cancelButton to the views with the item_filter ids in a
 * source, and reset clears both to null. inject must run before setContent uses the fields.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class FilterItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FilterItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_filter, "field 'filterText'");
    target.filterText = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_filter_icon, "field 'cancelButton'");
    target.cancelButton = (TextIcon) view;
  }

  public static void reset(FilterItemView target) {
    target.filterText = null;
    target.cancelButton = null;
  }
}
