/*
 * Base for database objects that can carry a bookmark. The bookmark is attached at runtime and has
 * no column. It counts only while its status is "added", so a deleted bookmark reads as not
 * bookmarked, and getNote returns its text or null.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;

import de.brirevik.data.dao.Bookmarkable;

abstract public class BookmarkableDomainObject extends BaseObject implements
		Bookmarkable {

	protected Bookmark bookmark;

	@DatabaseField(columnName = "legacyid")
	public String legacyId;

	@Override
	public boolean isBookmarked() {
		return bookmark != null && bookmark.status.equals(Bookmark.STATUS_ADDED);
	}

	@Override
	public void setBookmark(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	@Override
	public Bookmark getBookmark() {
		return bookmark;
	}

	@Override
	public String getLegacyId() {
		return legacyId;
	}

	public String getNote() {
		return (getBookmark() != null && getBookmark().text != null ? getBookmark().text
				: null);
	}
}
