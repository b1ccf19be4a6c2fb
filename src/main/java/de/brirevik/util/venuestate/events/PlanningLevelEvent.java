/*
 * Carries the new VenueStateManager planning level, fixed at construction in a public final field.
 */
package de.brirevik.util.venuestate.events;

import de.brirevik.util.venuestate.VenueStateManager;

public class PlanningLevelEvent extends VenueStateEvent {

	public final VenueStateManager.PlanningLevel planningLevel;

	public PlanningLevelEvent(VenueStateManager.PlanningLevel planningLevel) {
		this.planningLevel = planningLevel;
	}
}
