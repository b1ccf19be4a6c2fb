/*
 * Binds ButtonTableView's optional icon view after ButtonView's required fields, and reset clears
 * the icon after the parent reset. A layout without item_icon leaves icon null instead of failing.
 */
package de.brirevik.ui;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class ButtonTableView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.ButtonTableView target, Object source) {
    de.brirevik.ui.ButtonView$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.item_icon);
    target.icon = (TextIcon) view;
  }

  public static void reset(de.brirevik.ui.ButtonTableView target) {
    de.brirevik.ui.ButtonView$$ViewInjector.reset(target);
    target.icon = null;

  }
}
