/*
 * Public-field holder for a beacon action carrying content, described by type, category, URL and
 * length, and linked to its Beacon.
 */
package de.brirevik.notification.beacons.model;

import java.util.UUID;

public class ContentAction {

    public UUID id;
    public boolean isPublic;
    public Proximity proximity;
    public String contentType;
    public ContentCategory contentCategory;
    public String contentUrl;
    public int contentLength;
    public Beacon beacon;
    public int hashCode;

}
