/*
 * Public-field holder for a beacon action that points to a URL, tied to a Proximity and its source
 * Beacon.
 */
package de.brirevik.notification.beacons.model;

import java.util.UUID;

public class BrowserAction {

    public UUID id;
    public boolean isPublic;
    public Proximity proximity;
    public Beacon proximitySource;
    public String url;
    public int hashCode;

}
