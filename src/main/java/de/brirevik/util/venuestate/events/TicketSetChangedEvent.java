/*
 * Carries no data; it only signals that the ticket set changed.
 */
package de.brirevik.util.venuestate.events;

public class TicketSetChangedEvent extends VenueStateEvent {
}
