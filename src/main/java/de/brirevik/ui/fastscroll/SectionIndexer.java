/*
 * Keeps section entries in the order they are added, for IndexableRecylerView's strip to draw and
 * jump to; contains matches titles exactly, so a caller can skip a title already present.
 */
package de.brirevik.ui.fastscroll;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a list in the order they were added.
 */
public class SectionIndexer {

	private final List<SectionIndex> sections = new ArrayList<SectionIndex>();

	public void add(String title, int position) {
		sections.add(new SectionIndex(title, position));
	}

	public boolean contains(String title) {
		for (SectionIndex section : sections) {
			if (section.title.equals(title)) {
				return true;
			}
		}
		return false;
	}

	public SectionIndex get(int index) {
		return sections.get(index);
	}

	public int size() {
		return sections.size();
	}

	public void clear() {
		sections.clear();
	}
}
