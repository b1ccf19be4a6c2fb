/*
 * Binds NotificationContainer's five views by id and wires two clicks: the container calls open
 * and the close label calls close. findRequiredView throws if an id is absent, naming the field in
 * the message. reset nulls the fields but leaves the click listeners set on the views.
 */
package de.brirevik.screens.start.container;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class NotificationContainer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.start.container.NotificationContainer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'container' and method 'open'");
    target.container = (android.view.ViewGroup) view;
    // Taps anywhere on the container area go to open, which forwards them to the listener stored
    // in the target.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.open(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_headline, "field 'itemHeadline'");
    target.itemHeadline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_icon, "field 'itemIcon'");
    target.itemIcon = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_subheadline, "field 'itemSubheadline'");
    target.itemSubheadline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.item_close, "field 'itemClose' and method 'close'");
    target.itemClose = (android.widget.TextView) view;
    // NotificationContainer.show may later replace this listener on the close label with its own.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.close(p0);
        }
      });
  }

  public static void reset(de.brirevik.screens.start.container.NotificationContainer target) {
    target.container = null;
    target.itemHeadline = null;
    target.itemIcon = null;
    target.itemSubheadline = null;
    target.itemClose = null;
  }
}
