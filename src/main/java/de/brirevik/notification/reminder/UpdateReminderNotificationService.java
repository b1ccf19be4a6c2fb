/*
 * Background IntentService that loads every bookmark with a reminder from BookmarkDAO and passes
 * each one whose reminder time is still in the future to
 * NotificationUtils.addReminderNotification. A database error is printed and ends the run with
 * nothing added.
 */
package de.brirevik.notification.reminder;

import android.app.IntentService;
import android.content.Intent;

import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.notification.NotificationUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class UpdateReminderNotificationService extends IntentService {

	public UpdateReminderNotificationService() {
		super("UpdateReminderNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		List<Bookmark> bookmarks = null;
		try {
			bookmarks = BookmarkDAO.instance(this.getApplicationContext()).getBookmarksWithReminder();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (bookmarks == null) {
			return;
		}

		for (Bookmark b : bookmarks) {
			// Reminders at or before the current moment are skipped; the current time is read
			// again for each bookmark.
			if (b.getReminderTime().after(new Date())) {
				NotificationUtils.addReminderNotification(this.getApplicationContext(), b);
			}
		}
	}
}
