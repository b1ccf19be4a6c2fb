/*
 * Binds the two optional text views of EmptyTicketView from a view source and clears them on
 * reset; findOptionalView gives null when the inflated layout lacks an id, so either field can end
 * up null.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class EmptyTicketView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmptyTicketView target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ticket_empty_message_two);
    target.addTicketLink = (TextView) view;
    view = finder.findOptionalView(source, R.id.ticket_login_text);
    target.login = (TextView) view;
  }

  public static void reset(EmptyTicketView target) {
    target.addTicketLink = null;
    target.login = null;
  }
}
