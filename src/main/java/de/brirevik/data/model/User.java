package de.brirevik.data.model;

/**
 * Answer of the MyVenue login call (GET /userBARest/user). A 200 answer means the credentials are
 * valid; the app reads none of its fields, and the Gson used keeps only @Expose fields, so none
 * are mapped.
 */
public class User {
}
