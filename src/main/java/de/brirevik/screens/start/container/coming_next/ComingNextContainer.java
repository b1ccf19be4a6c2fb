/*
 * Reuses NextEventsContainer as it is, except that its loader id comes from the key "coming_next".
 */
package de.brirevik.screens.start.container.coming_next;

import android.content.Context;

import de.brirevik.data.util.IdUtil;
import de.brirevik.screens.start.container.next_events.NextEventsContainer;

/**
 * Start screen tile "coming_next": the upcoming events tile.
 */
public class ComingNextContainer extends NextEventsContainer {

	public ComingNextContainer(Context context) {
		super(context);
		// Set after super, so it overwrites whatever loaderId the parent constructor assigned.
		loaderId = IdUtil.getIdForKey("coming_next");
	}
}
