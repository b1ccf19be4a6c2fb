/*
 * Carries a VenueStateManager.VenueRelativeLocation value, fixed at construction in a public final
 * field for subscribers to read.
 */
package de.brirevik.util.venuestate.events;

import de.brirevik.util.venuestate.VenueStateManager;

public class VenueRelativeLocationEvent extends VenueStateEvent {

	public final VenueStateManager.VenueRelativeLocation venueRelativeLocation;

	public VenueRelativeLocationEvent(VenueStateManager.VenueRelativeLocation venueRelativeLocation) {
		this.venueRelativeLocation = venueRelativeLocation;
	}
}
