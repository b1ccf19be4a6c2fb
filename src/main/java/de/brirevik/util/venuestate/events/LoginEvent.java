/*
 * Carries whether the user is now logged in.
 */
package de.brirevik.util.venuestate.events;

public class LoginEvent extends VenueStateEvent {

	public final boolean loggedIn;

	public LoginEvent(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
}
