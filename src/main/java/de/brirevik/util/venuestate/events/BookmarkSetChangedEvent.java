/*
 * Carries no data; it only signals that the bookmark set changed.
 */
package de.brirevik.util.venuestate.events;

public class BookmarkSetChangedEvent extends VenueStateEvent {
}
