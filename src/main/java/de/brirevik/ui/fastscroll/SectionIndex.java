package de.brirevik.ui.fastscroll;

/**
 * A section title and the adapter position where the section starts.
 */
public class SectionIndex {
	public String title;
	public int position;

	public SectionIndex(String title, int position) {
		this.title = title;
		this.position = position;
	}
}
