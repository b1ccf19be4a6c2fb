/*
 * Holds one section: optional header text, a style value, and its links.
 */
package de.brirevik.screens.dispatcher.container;

import de.brirevik.screens.Link;

import java.util.List;

public class Dispatcher {
    public String sectionHeader;
    public String sectionHeaderStyle;
    public List<Link> programDispatcherItems;
}
