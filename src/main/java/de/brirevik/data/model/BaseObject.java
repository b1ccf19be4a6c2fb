/*
 * Shared constants; DATETIME is the text pattern for EventList's date columns.
 */
package de.brirevik.data.model;

public class BaseObject {
    
    public static final String ID = "_id";
    
    public static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
}
