/*
 * Binds the fragment's toolbar view into its field when the view is injected, and clears that
 * field again on reset.
 */
package de.brirevik.screens.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.ui.BaseToolbar;

public class BaseBookmarkDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.bookmark.BaseBookmarkDialogFragment target, Object source) {
    View view;
    // A required lookup that fails, naming the quoted field, if the inflated layout has no
    // R.id.toolbar.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (BaseToolbar) view;
  }

  public static void reset(de.brirevik.screens.bookmark.BaseBookmarkDialogFragment target) {
    // Drops the view reference so the fragment does not keep a destroyed view.
    target.toolbar = null;
  }
}
