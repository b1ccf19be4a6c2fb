/*
 * Carries a VenueStateManager.VenueRelativeTime value, fixed at construction in a public final
 * field for subscribers to read.
 */
package de.brirevik.util.venuestate.events;

import de.brirevik.util.venuestate.VenueStateManager;

public class VenueRelativeTimeEvent extends VenueStateEvent {

	public final VenueStateManager.VenueRelativeTime venueRelativeTime;

	public VenueRelativeTimeEvent(VenueStateManager.VenueRelativeTime venueRelativeTime) {
		this.venueRelativeTime = venueRelativeTime;
	}
}
