package de.brirevik.data.model.staticcontent;

/**
 * Model class to represent the content of a cms static page: a path below the cms base url, or
 * a url.
 */
public class Content {

	public String text;

	public Content(String text) {
		this.text = text;
	}

}
