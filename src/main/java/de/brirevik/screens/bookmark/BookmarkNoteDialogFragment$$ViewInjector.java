/*
 * Binds the fragment's dialog content view by id after the base fragment's fields are bound. On
 * reset it clears the base fields and then the content field, so the fragment holds no views once
 * reset.
 */
package de.brirevik.screens.bookmark;

import android.view.View;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

public class BookmarkNoteDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, BookmarkNoteDialogFragment target, Object source) {
    BaseBookmarkDialogFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.note_dialog_content, "field 'content'");
    target.content = (BookmarkNoteDialogContent) view;
  }

  public static void reset(BookmarkNoteDialogFragment target) {
    BaseBookmarkDialogFragment$$ViewInjector.reset(target);
    target.content = null;
  }
}
