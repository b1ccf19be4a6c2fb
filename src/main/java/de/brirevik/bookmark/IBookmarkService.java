/*
 * Interface that the bound BookmarkService binder exposes for sync status and bookmark deletion.
 */
package de.brirevik.bookmark;

public interface IBookmarkService {
   boolean areBookmarksToSynchronize();

   boolean isSynchronizing();

   int deleteAllBookmarks();
}
