package de.brirevik.events;

/**
 * Posted when the toolbar spinner selection changes; the argument is the selected entry's text.
 */
public class ToolbarEvent {

	private final String argument;

	public ToolbarEvent(String argument) {
		this.argument = argument;
	}

	public String getArgument() {
		return argument;
	}
}
