/*
 * Binds the note dialog content's view fields to views found in a source by resource id, and
 * clears them again. inject casts each found view to the type of its field, and reset nulls the
 * same five fields so the content no longer holds those views.
 */
package de.brirevik.screens.bookmark;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;
import de.brirevik.util.TextIcon;

public class BookmarkNoteDialogContent$$ViewInjector {
  /**
   * Every lookup is a required one, so a missing id fails at the finder rather than leaving a null
   * field. The text label names the field that was being bound.
   */
  public static void inject(ButterKnife.Finder finder, BookmarkNoteDialogContent target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headline, "field 'headline'");
    target.headline = (TextView) view;
    view = finder.findRequiredView(source, R.id.note_content_layout, "field 'noteContentLayout'");
    target.noteContentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.note_text, "field 'noteText'");
    target.noteText = (EditText) view;
    view = finder.findRequiredView(source, R.id.toggle_keyboard_icon, "field 'toggleKeyboardIcon'");
    target.toggleKeyboardIcon = (TextIcon) view;
    view = finder.findRequiredView(source, R.id.share_icon, "field 'shareIcon'");
    target.shareIcon = (TextIcon) view;
  }

  public static void reset(BookmarkNoteDialogContent target) {
    target.headline = null;
    target.noteContentLayout = null;
    target.noteText = null;
    target.toggleKeyboardIcon = null;
    target.shareIcon = null;
  }
}
