/*
 * Carries the new VenueStateManager venue phase in a public final field.
 */
package de.brirevik.util.venuestate.events;

import de.brirevik.util.venuestate.VenueStateManager;

public class VenuePhaseEvent extends VenueStateEvent {

	public final VenueStateManager.VenuePhase venuePhase;

	public VenuePhaseEvent(VenueStateManager.VenuePhase venuePhase) {
		this.venuePhase = venuePhase;
	}
}
