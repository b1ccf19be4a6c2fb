package de.brirevik.events;

/**
 * Posted when the toolbar search text is submitted.
 */
public class SearchSubmitEvent {

	private final String search;

	public SearchSubmitEvent(String search) {
		this.search = search;
	}
}
