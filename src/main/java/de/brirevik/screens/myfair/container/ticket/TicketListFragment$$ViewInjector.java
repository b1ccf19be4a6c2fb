/*
 * Binds the four views of the ticket list screen to the fields of TicketListFragment. inject finds
 * each view by id in the source, casts it to the field's type and assigns it; reset sets all four
 * fields back to null. The list, refresh layout, empty view and footer are all required, so a
 * layout without one of these ids fails on inject.
 */
package de.brirevik.screens.myfair.container.ticket;

import android.view.View;

import butterknife.ButterKnife;

public class TicketListFragment$$ViewInjector {
  /**
   * Casts follow the field types, so the view under each id must be a TicketList,
   * SwipeRefreshLayout, EmptyTicketView or TicketFooterView; the fragment reads these fields right
   * after inflating.
   */
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.ticket.TicketListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.ticket_list_view, "field 'ticketList'");
    target.ticketList = (de.brirevik.screens.myfair.container.ticket.TicketList) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.ticket_list_view_swipe, "field 'refreshLayout'");
    target.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.empty_ticket_view, "field 'emptyTicketView'");
    target.emptyTicketView = (de.brirevik.screens.myfair.container.ticket.EmptyTicketView) view;
    view = finder.findRequiredView(source, de.brirevik.cebit.R.id.ticket_more_information_layout, "field 'ticketFooterView'");
    target.ticketFooterView = (de.brirevik.screens.myfair.container.ticket.TicketFooterView) view;
  }

  /**
   * After reset the fragment's view fields are null until inject runs again.
   */
  public static void reset(de.brirevik.screens.myfair.container.ticket.TicketListFragment target) {
    target.ticketList = null;
    target.refreshLayout = null;
    target.emptyTicketView = null;
    target.ticketFooterView = null;
  }
}
