/*
 * Binds the required more-information text view of TicketFooterView and nulls it on reset; a
 * layout without that id makes the binding fail with the field description.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class TicketFooterView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TicketFooterView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ticket_more_information_message_text, "field 'moreInfo'");
    target.moreInfo = (TextView) view;
  }

  public static void reset(TicketFooterView target) {
    target.moreInfo = null;
  }
}
