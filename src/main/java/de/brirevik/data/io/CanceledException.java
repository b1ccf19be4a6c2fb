package de.brirevik.data.io;

/**
 * Unchecked: thrown from the copy loops when the progress receiver asks to cancel, and caught by
 * the update tasks, which then send their cancel broadcast.
 */
public class CanceledException extends RuntimeException {

	public CanceledException() {
		super("canceled");
	}
}
