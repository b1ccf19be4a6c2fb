package de.brirevik.services.rss.model;

import de.brirevik.data.util.Logs;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Model for element "<channel>" from XML.
 */
public class RSSChannel {

    private String title;
    private String link;
    private String description;
    private String copyright;
    private String language;
    /**
     * Starts empty and non-null; getItem returns this same list, so callers can add to it
     * directly, and setItem replaces it.
     */
    private List<RSSItem> item = new ArrayList<>();

    public RSSChannel() {
    }

    public RSSChannel(Document document) {
        // getElementsByTagName searches the whole document in document order, so only the first
        // title is used, even if it is nested inside an item rather than sitting directly in the
        // channel.
        NodeList nodeList = document.getElementsByTagName("title");
        if (nodeList != null && nodeList.getLength() > 0) {
            setTitle(nodeList.item(0).getTextContent());
        }

        nodeList = document.getElementsByTagName("link");
        if (nodeList != null && nodeList.getLength() > 0) {
            setLink(nodeList.item(0).getTextContent());
        }

        nodeList = document.getElementsByTagName("description");
        if (nodeList != null && nodeList.getLength() > 0) {
            setDescription(nodeList.item(0).getTextContent());
        }

        nodeList = document.getElementsByTagName("copyright");
        if (nodeList != null && nodeList.getLength() > 0) {
            setCopyright(nodeList.item(0).getTextContent());
        }

        nodeList = document.getElementsByTagName("language");
        if (nodeList != null && nodeList.getLength() > 0) {
            setLanguage(nodeList.item(0).getTextContent());
        }

        // Every item element in the document, at any depth, becomes one RSSItem, appended in
        // document order to the list created at field initialization.
        nodeList = document.getElementsByTagName("item");
        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Logs.d("RSSS ITEM", "element : " + nodeList.item(i).getNodeName());
                getItem().add(new RSSItem(nodeList.item(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<RSSItem> getItem() {
        return item;
    }

    public void setItem(List<RSSItem> item) {
        this.item = item;
    }
}
