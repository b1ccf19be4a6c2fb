/*
 * Binds ButtonView's headline view and its top and bottom border views by id. If any is missing,
 * the lookup fails with a message naming the field. reset sets all three fields back to null.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ButtonView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.ButtonView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_headline, "field 'headline'");
    target.headline = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_border_top, "field 'topLine'");
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.item_border_bottom, "field 'bottomLine'");
    target.bottomLine = view;
  }

  public static void reset(de.brirevik.ui.ButtonView target) {
    target.headline = null;
    target.topLine = null;
    target.bottomLine = null;

  }
}
