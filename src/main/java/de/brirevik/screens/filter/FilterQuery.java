package de.brirevik.screens.filter;

/**
 * Wraps the filter query parameters.
 */
public class FilterQuery {
    /**
     * Selection, its arguments and sort order are kept as plain package-private fields without
     * accessors.
     */
    String[] selectionArgs;
    String selection;
    String sortOrder;
}
