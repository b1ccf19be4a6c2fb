package de.brirevik.data.model.staticcontent;

/**
 * Model class to represent a cms link.
 */
public class Link {

	/**
	 * Holds only the link text; no target is stored here.
	 */
	public String text;

	public Link(String text) {
		this.text = text;
	}

}
