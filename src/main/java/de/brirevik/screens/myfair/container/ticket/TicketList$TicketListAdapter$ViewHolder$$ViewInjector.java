/*
 * Binds the four views of one ticket row to the fields of a TicketList row holder. inject looks up
 * each view by its id in the source, casts it to the field's type and stores it, and reset sets
 * the same four fields back to null. The quoted field names passed to findRequiredView only label
 * the lookup if a view is missing.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.view.View;

import butterknife.ButterKnife;

public class TicketList$TicketListAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails rather than returning null when an id is absent, so after inject all
   * four fields are set and the three text fields hold TextViews.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.ticket.TicketList.TicketListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_ticket_view, "field 'ticketView'");
    target.ticketView = view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_headline, "field 'ticketTitle'");
    target.ticketTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_subheadline, "field 'ticketRegistrationCode'");
    target.ticketRegistrationCode = (android.widget.TextView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.item_topline, "field 'ticketType'");
    target.ticketType = (android.widget.TextView) view;
  }

  /**
   * Clearing the fields drops the holder's references to the row's views; inject must run again
   * before they are used.
   */
  public static void reset(de.brirevik.screens.myfair.container.ticket.TicketList.TicketListAdapter.ViewHolder target) {
    target.ticketView = null;
    target.ticketTitle = null;
    target.ticketRegistrationCode = null;
    target.ticketType = null;
  }
}
