/*
 * Binds BookmarkFragment's two view fields to views found in the source by id, after first running
 * the base search list fragment's bindings. reset clears both the base fields and these two.
 * inject needs a source whose layout holds both ids.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class BookmarkFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.bookmark.BookmarkFragment target, Object source) {
    de.brirevik.BaseSearchListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // A missing view fails here, and the quoted field text names it; a view of another type fails
    // at the cast below.
    view = finder.findRequiredView(source, R.id.bookmark_swipe_container, "field 'bookmarkView'");
    target.bookmarkView = (de.brirevik.screens.myfair.container.bookmark.BookmarkView) view;
    view = finder.findRequiredView(source, R.id.book_mark_list, "field 'bookmarkList'");
    target.bookmarkList = (de.brirevik.screens.myfair.container.bookmark.BookmarkList) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.bookmark.BookmarkFragment target) {
    de.brirevik.BaseSearchListFragment$$ViewInjector.reset(target);
    target.bookmarkView = null;
    target.bookmarkList = null;
  }
}
