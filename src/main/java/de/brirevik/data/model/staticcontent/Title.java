/*
 * Holds a heading's text; the empty constructor leaves text null.
 */
package de.brirevik.data.model.staticcontent;

public class Title {

	public String text;

	public Title(String text) {
		this.text = text;
	}

	public Title() {
	}

}
