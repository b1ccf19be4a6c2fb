package de.brirevik.data.dao;

import de.brirevik.data.model.Bookmark;

/**
 * general interface for Domain Objects that can be bookmarked
 */
public interface Bookmarkable {
	/**
	 * Stored in Bookmark.type. Together with getId it identifies the bookmark.
	 */
	String getBookmarkType();

	Long getId();

	String getLegacyId();

	Bookmark getBookmark();

	void setBookmark(Bookmark b);

	public boolean isBookmarked();
	
	String getBookmarkLabel();
}
