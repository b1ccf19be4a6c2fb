package de.brirevik.util.venuestate.events;

/**
 * Base of the events VenueStateManager posts when a part of the venue state changes. Subscribing
 * to this class receives all of them.
 */
public abstract class VenueStateEvent {
}
