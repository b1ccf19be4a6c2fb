/*
 * Binds a BookmarkViewHolder's views. inject runs the base holder's injector first and then sets
 * the optional bookmark icon; reset clears the base fields and then nulls the icon.
 */
package de.brirevik.screens.myfair.container.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class BookmarkList$BookmarkListAdapter$BookmarkViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter.BookmarkViewHolder target, Object source) {
    de.brirevik.BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector.inject(finder, target, source);
    View view;
    // findOptionalView gives null when the layout has no view with this id, so itemBookmarkAction
    // may stay null.
    view = finder.findOptionalView(source, R.id.item_bookmark_list_icon);
    target.itemBookmarkAction = (de.brirevik.util.TextIcon) view;
  }

  public static void reset(de.brirevik.screens.myfair.container.bookmark.BookmarkList.BookmarkListAdapter.BookmarkViewHolder target) {
    de.brirevik.BaseList$BaseListAdapter$BaseViewHolder$$ViewInjector.reset(target);
    target.itemBookmarkAction = null;
  }
}
