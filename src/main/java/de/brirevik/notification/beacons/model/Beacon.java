/*
 * Plain data holder for one beacon, using public fields that link it to its Venue and to the
 * content and browser actions attached to it.
 */
package de.brirevik.notification.beacons.model;

import java.util.List;
import java.util.UUID;

public class Beacon {

    public UUID id;
    public String name;
    public UUID proximityUUID;
    public boolean isPublic;
    public Venue venue;
    public int actionsCount;
    public List<ContentAction> contentActions;
    public List<BrowserAction> browserActions;
    public int major;
    public int minor;
    public int txPower;
    public int interval;
    public String uniqueId;
    public UUID managerId;
    public String alias;
    /**
     * An ordinary int field; it does not override Object.hashCode().
     */
    public int hashCode;

}
