/*
 * Binds the three views of a TableViewElement by resource id: inject looks each one up through the
 * finder and stores it in the target's public fields, and reset sets those same three fields back
 * to null.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class TableViewElement$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.TableViewElement target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_headline, "field 'headline'");
    target.headline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_border_top, "field 'topLine'");
    target.topLine = view;
    view = finder.findRequiredView(source, R.id.item_border_bottom, "field 'bottomLine'");
    target.bottomLine = view;
  }

  public static void reset(de.brirevik.ui.TableViewElement target) {
    target.headline = null;
    target.topLine = null;
    target.bottomLine = null;
  }
}
