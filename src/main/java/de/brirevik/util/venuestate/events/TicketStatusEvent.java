/*
 * Carries the new ticket status as a boolean flag.
 */
package de.brirevik.util.venuestate.events;

public class TicketStatusEvent extends VenueStateEvent {

	public final boolean ticketStatus;

	public TicketStatusEvent(boolean ticketStatus) {
		this.ticketStatus = ticketStatus;
	}
}
