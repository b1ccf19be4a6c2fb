package de.brirevik.data.download;

/**
 * One column of a table, as PRAGMA table_info names it.
 */
public class Column {
    String columnName;
}
