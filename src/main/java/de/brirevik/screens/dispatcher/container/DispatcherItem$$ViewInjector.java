/*
 * Connects a DispatcherItem to views inside source: inject finds the headline TextView, the
 * TextIcon, the bottom border view and the row container by id. It stores the first three in the
 * target's fields and forwards every click on the container to target.onLinkClicked. reset sets
 * the three fields back to null.
 */
package de.brirevik.screens.dispatcher.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

@SuppressWarnings("unused")
public class DispatcherItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.dispatcher.container.DispatcherItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_dispatcher_headline, "field 'dispatcherText'");
    target.dispatcherText = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_dispatcher_icon, "field 'dispatcherIcon'");
    target.dispatcherIcon = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.item_border_bottom, "field 'bottomLine'");
    target.bottomLine = view;
    // The listener closes over target, so clicks reach the item instance given to this call.
    view = finder.findRequiredView(source, R.id.item_dispatcher, "method 'onLinkClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLinkClicked(p0);
        }
      });
  }

  public static void reset(de.brirevik.screens.dispatcher.container.DispatcherItem target) {
    target.dispatcherText = null;
    target.dispatcherIcon = null;
    target.bottomLine = null;
  }
}
