/*
 * An empty class with no fields or methods.
 */
package de.brirevik.ui;

public class RecycleViewHeader {
}
