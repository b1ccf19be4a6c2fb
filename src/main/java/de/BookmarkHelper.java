package de;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.dao.Bookmarkable;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.ui.DmagAlertDialog;
import de.brirevik.util.TextSwitchAnimation;

import java.util.Date;

/**
 * A class that offers functionality for toggling and updating of bookmark icons
 * 
 * 
 */
public class BookmarkHelper {

	/**
	 * A function that handles icon updates.
	 * 
	 * It switches to a filled/colored star if the element is bookmarked and to
	 * an empty one if it isn't. This method also sets the click function for
	 * toggling the bookmark
	 * 
	 * @param bookmarkIcon
	 * @param currentDomainObject
	 * @param animated
	 *            if this is true icons are animated, if false, they are
	 *            directly set
	 * @param context
	 */
	public static void setBookmarkIcon(final int trackEvent, final TextView bookmarkIcon, final BookmarkableDomainObject currentDomainObject,
			final boolean animated, final Context context) {
		// ensure the Bookmark object is filled correctly
		BookmarkDAO bookmarkDAO = BookmarkDAO.instance(context);
		bookmarkDAO.initBookmark(currentDomainObject);

		// determine which icon and color should be set
		int text;
		int color;

		Bookmark bookmark = currentDomainObject.getBookmark();
		// A missing bookmark, or any status other than "added", shows the deselected icon in
		// silver.
		if (bookmark != null && bookmark.status.equals("added")) {
			text = R.string.bookmark_selected;
			color = context.getResources().getColor(R.color.identity);
		} else {
			text = R.string.bookmark_deselected;
			color = context.getResources().getColor(R.color.silver);
		}
		if (animated) {
			TextSwitchAnimation.switchImage(bookmarkIcon, text, color);
		} else {
			bookmarkIcon.setText(text);
			bookmarkIcon.setTextColor(color);
		}
		// Replaces any earlier listener. The click reads the bookmark state from the DAO again, so
		// it acts on the state at click time rather than the state when this was set.
		bookmarkIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DELETE NOTE hint in case of existing note
				BookmarkDAO bookmarkDAO = BookmarkDAO.instance(context);
				boolean isBookmarked = bookmarkDAO.isBookmarked(currentDomainObject);
				boolean existingNote = bookmarkDAO.hasNote(currentDomainObject);
				// Confirmation is asked only when removing a bookmark that has a note. Every other
				// click toggles at once.
				if (isBookmarked && existingNote) {
					String messageText;
					// Types are matched by fully qualified class name. Any other type, including
					// an unknown one, gets the product message.
					if(currentDomainObject.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Exhibitor")){
						messageText = context.getResources().getString(R.string.exhibitor_bookmark_alert_delete_notes_message);
					}else if(currentDomainObject.getBookmarkType().equals("com.prisaza.dm.dmvenue.domain.Talk")){
						messageText = context.getResources().getString(R.string.event_bookmark_alert_delete_notes_message);
					} else {
						messageText = context.getResources().getString(R.string.product_bookmark_alert_delete_notes_message);
					}
					DmagAlertDialog alertDialog = new DmagAlertDialog(context)
							.setMessageText(messageText)
							.setNegativeButtonText(context.getResources().getString(R.string.cancel))
							.setPositiveButtonText(context.getResources().getString(R.string.ok))
							.setNegativeButtonClickListener(new View.OnClickListener() {
								
								// Cancel leaves the bookmark and its note untouched.
								@Override
								public void onClick(View v) {
									// nothing
								}
							})
							.setPositiveButtonClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									toggleBookmark(trackEvent, bookmarkIcon, currentDomainObject, animated, context);									
								}
							});
					alertDialog.show();

				} else {
					toggleBookmark(trackEvent, bookmarkIcon, currentDomainObject, animated, context);		
				}
			}
		});
	}

	/**
	 * Toggles in the database first, then redraws the icon. The redraw is always animated and keeps
	 * the caller's context, which the note confirmation dialog needs.
	 */
	public static void toggleBookmark(final int trackEvent, final TextView bookmarkIcon, final BookmarkableDomainObject currentDomainObject, boolean animated,
			final Context context) {
	    toggleBookmark(trackEvent, context, currentDomainObject);
		// This also installs a fresh click listener, so the next click sees the new state.
		setBookmarkIcon(trackEvent, bookmarkIcon, currentDomainObject, true, context);
	}

    /**
     * Analytics records the state after the toggle, so true means the item was just bookmarked.
     */
    public static Bookmarkable toggleBookmark(final int trackEvent, final Context context, Bookmarkable currentDomainObject) {
        final BookmarkDAO bookmarkDAO = BookmarkDAO.instance(context);
        //toggle bookmark in DB
        final Bookmarkable bookmarkable = bookmarkDAO.toggleBookmark(currentDomainObject);
        AnalyticsHelper.programBookmarkTracker(trackEvent, new TrackType(bookmarkable.getBookmarkType(), bookmarkable.getId()), bookmarkable.isBookmarked());
        return bookmarkable;
    }

    public static Bookmarkable setAlert(final int trackEvent, final Context context, Bookmarkable currentDomainObject, final Date alertDate, final long reminderOffset, final Boolean active) {
        final BookmarkDAO bookmarkDAO = BookmarkDAO.instance(context);
        //set alert in DB
        final Bookmarkable bookmarkable = bookmarkDAO.setAlert(currentDomainObject, alertDate, reminderOffset, active);
        // Reads the reminder flag from the returned object, so its bookmark must not be null here.
        AnalyticsHelper.actionAlertTrack(trackEvent, new TrackType(bookmarkable.getBookmarkType(), bookmarkable.getId()), bookmarkable.getBookmark().isReminderActive());
        return bookmarkable;
    }

    public static Bookmarkable setNote(final int trackEvent, final Context context, Bookmarkable currentDomainObject, String note) {
        final BookmarkDAO bookmarkDAO = BookmarkDAO.instance(context);
        //set note in DB
        final Bookmarkable bookmarkable = bookmarkDAO.setNote(currentDomainObject, note);
        AnalyticsHelper.actionNoteTrack(trackEvent, new TrackType(bookmarkable.getBookmarkType(), bookmarkable.getId()));
        return bookmarkable;
    }
}
