/*
 * Binds LoginHeaderView's message text field to the view with the not-logged-in message id and
 * fails if that view is absent. reset clears the field again.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class LoginHeaderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.bookmark.LoginHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.not_logged_in_message, "field 'notLoggedHeaderText'");
    target.notLoggedHeaderText = (android.widget.TextView) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.bookmark.LoginHeaderView target) {
    target.notLoggedHeaderText = null;
  }
}
