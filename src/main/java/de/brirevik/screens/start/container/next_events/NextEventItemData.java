/*
 * Plain holder pairing one loaded event with its booth, which stays null when none is found.
 */
package de.brirevik.screens.start.container.next_events;

import de.brirevik.data.model.Booth;
import de.brirevik.data.model.EventList;

class NextEventItemData {
    Booth booth;
    EventList event;

    NextEventItemData(EventList event) {
        this.event = event;
    }
}
