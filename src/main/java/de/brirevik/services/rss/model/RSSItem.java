/*
 * Holds one feed entry's title, date, description and link as plain strings. They are filled
 * either through the setters or by scanning a DOM node's children by element name.
 */
package de.brirevik.services.rss.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model for element "<item>" (RSS) or "<entry>" (Atom).
 */
public class RSSItem {

    private String title;
    private String date;
    private String description;
    private String link;

    /**
     * Empty entry for filling through the setters.
     */
    public RSSItem() {
    }

    /**
     * Takes title, pubDate, description and link from the direct children of an RSS item.
     */
    public RSSItem(Node item) {
        NodeList children = item.getChildNodes();
        // Only direct children are scanned; text nodes and other elements match none of the names.
        // A repeated element overwrites the earlier value, so the last one wins.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // getNodeName returns the qualified name, so a prefixed element such as one with a
            // namespace prefix does not match.
            String name = child.getNodeName();
            if ("title".equals(name)) {
                // getTextContent joins the text of all descendants, so markup nested inside the
                // element is flattened into the string.
                setTitle(child.getTextContent());
            } else if ("pubDate".equals(name)) {
                setDate(child.getTextContent());
            } else if ("description".equals(name)) {
                setDescription(child.getTextContent());
            } else if ("link".equals(name)) {
                setLink(child.getTextContent());
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
