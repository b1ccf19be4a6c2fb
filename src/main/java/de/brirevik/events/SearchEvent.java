package de.brirevik.events;

/**
 * Posted on every change of the toolbar search text; an empty text ends the search.
 */
public class SearchEvent {

	private final String search;

	public SearchEvent(String search) {
		this.search = search;
	}

	public String getSearch() {
		return search;
	}
}
