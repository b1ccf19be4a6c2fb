/*
 * Categories a ContentAction's content can take, with UNKNOWN as a separate value.
 */
package de.brirevik.notification.beacons.model;

public enum ContentCategory {

    IMAGE,
    AUDIO,
    VIDEO,
    TEXT,
    UNKNOWN;

}
