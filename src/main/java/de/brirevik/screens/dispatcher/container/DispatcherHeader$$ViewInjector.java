/*
 * Connects a DispatcherHeader to views inside source: inject looks up the headline TextView and
 * the header container by id, stores the first in the target's field and sends every click on the
 * second to target.onLinkClicked. reset clears only that field.
 */
package de.brirevik.screens.dispatcher.container;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

@SuppressWarnings("unused")
public class DispatcherHeader$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.dispatcher.container.DispatcherHeader target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_dispacher_header_headline, "field 'dispatcherHeaderText'");
    target.dispatcherHeaderText = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_dispatcher_header, "method 'onLinkClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLinkClicked(p0);
        }
      });
  }

  public static void reset(de.brirevik.screens.dispatcher.container.DispatcherHeader target) {
    // The container's click listener is not removed here.
    target.dispatcherHeaderText = null;
  }
}
