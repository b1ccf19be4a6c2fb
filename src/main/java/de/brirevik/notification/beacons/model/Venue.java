/*
 * Public-field holder for a venue, with its descriptive data, manager id and the list of Beacons
 * it contains.
 */
package de.brirevik.notification.beacons.model;

import java.util.List;
import java.util.UUID;

public class Venue {

    public UUID id;
    public String name;
    public String description;
    public String coverType;
    public String imageUrl;
    public boolean priv;
    public UUID managerId;
    public int beaconsCount;
    public boolean isPublic;
    public List<Beacon> beacons;
    public int hashCode;

}
