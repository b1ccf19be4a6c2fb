/*
 * Binds ContactPersonListView's parentLayout and headerView: inject looks up each id in source and
 * casts it into the matching field, and reset sets both fields back to null.
 */
package de.brirevik.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class ContactPersonListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.ui.ContactPersonListView target, Object source
      ) {
    View view;
    // Each lookup uses findRequiredView, so a layout that lacks either id fails here instead of
    // leaving a null field behind.
    view = finder.findRequiredView(source, R.id.person_list_view, "field 'parentLayout'");
    target.parentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.person_list_view_header, "field 'headerView'");
    target.headerView = (TextView) view;
  }

  public static void reset(de.brirevik.ui.ContactPersonListView target) {
    target.parentLayout = null;
    target.headerView = null;
  }
}
