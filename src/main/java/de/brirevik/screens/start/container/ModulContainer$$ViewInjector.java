/*
 * Binds the four views of ModulContainer's inflated layout to its fields by id, and clears them
 * again. inject fails through findRequiredView when an id is missing, and the quoted field name
 * appears in the message. reset nulls each field so the views are no longer held by the target.
 */
package de.brirevik.screens.start.container;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ModulContainer$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.start.container.ModulContainer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topline, "field 'topline'");
    target.topline = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.content_container, "field 'container'");
    target.container = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.topline_right_container, "field 'toplineRightContainer'");
    target.toplineRightContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.topline_right, "field 'toplineRight'");
    target.toplineRight = (android.widget.TextView) view;
  }

  public static void reset(de.brirevik.screens.start.container.ModulContainer target) {
    target.topline = null;
    target.container = null;
    target.toplineRightContainer = null;
    target.toplineRight = null;
  }
}
