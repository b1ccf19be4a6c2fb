package de.brirevik.data.model.staticcontent;

/**
 * Model class to represent the copy (teaser text) of a cms page.
 */
public class Copy {

	public String text;

	public Copy(String text) {
		this.text = text;
	}

}
