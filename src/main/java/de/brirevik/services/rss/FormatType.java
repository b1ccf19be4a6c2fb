package de.brirevik.services.rss;

/**
 * for determination received content.
 */
public enum FormatType {

    /**
     * FormatTypeHelper matches these names case-insensitively; HTML has no parser of its own.
     */
    RSS,
    FEED,
    HTML,
}
