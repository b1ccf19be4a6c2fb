/*
 * Handles reminder broadcasts for bookmarks by updating and showing reminder notifications. A
 * broadcast with DELETE_REMINDER set clears the stored list of visible reminder texts. Any other
 * broadcast formats the bookmark's label and alarm time into a reminder text and adds it to that
 * list. It then shows either one notification routed to the bookmark, or one stacked notification
 * listing every stored text when more than one is pending.
 */
package de.brirevik.notification.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.brirevik.cebit.R;
import de.brirevik.config.Config;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.util.DateUtil;
import de.brirevik.notification.NotificationUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

public class UpdateReminderNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = UpdateReminderNotificationReceiver.class.getSimpleName();

    public final static String DELETE_REMINDER = "delete_reminder";

    public final static String BOOKMARK_ID 			  = "bookmark_id";
    public final static String BOOKMARK_LABEL 		  = "bookmark_label";
    public final static String BOOKMARK_START_TIMESTAMP = "bookmark_alarm_time";
    public final static String BOOKMARK_TEXT 		  = "bookmark_text";


    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept in a field because addToVisibleList reads mContext instead of taking a context
        // argument.
        mContext = context;

        if (intent.getBooleanExtra(DELETE_REMINDER, false)) {

            NotificationUtils.emptyVisibleNotificationsList(context);

            Log.i(TAG, "empty visible notifications list");

        } else {
            // A missing id extra gives 0, which getRouteFromBookmarkId then looks up like any
            // other id.
            long id  = intent.getLongExtra(BOOKMARK_ID, 0);
            String label = intent.getStringExtra(BOOKMARK_LABEL);
            long reminderAlarmTime = intent.getLongExtra(BOOKMARK_START_TIMESTAMP, 0);

            // Added before the list is read back so that the new reminder is part of what gets
            // shown.
            addToVisibleList(label, reminderAlarmTime);


            Set<String> appTextNotifications = NotificationUtils.getVisibleBookmarkNotification(mContext);
            String[] bigText = getBigText(appTextNotifications);


            // Only the single-text case gets a route to the bookmark; the stacked notification is
            // shown without one.
            if (bigText.length <= 1) {
                Uri route = getRouteFromBookmarkId(context, id );
                NotificationUtils.showReminderNotification(context, bigText[0], route);

            } else {
                NotificationUtils.showReminderNotificationStacked(context, bigText);
            }
        }

    }




    private Uri getRouteFromBookmarkId(Context context, long id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(Config.instance(context).getSettings().scheme);

        try {
            Bookmark bookmark = BookmarkDAO.instance(context).getBookmark(id);

            switch (bookmark.type) {
                case "com.prisaza.dm.dmvenue.domain.Talk":
                    return builder.authority("event").appendPath(String.valueOf(id)).build();

                case "com.prisaza.dm.dmvenue.domain.Product":
                    return builder.authority("product").appendPath(String.valueOf(id)).build();

                case "com.prisaza.dm.dmvenue.domain.Exhibitor":
                    return builder.authority("exhibitor").appendPath(String.valueOf(id)).build();
            }
        } catch (SQLException | NullPointerException e) {
            e.printStackTrace();
        }

        return builder.path("mymesse/merkliste").build();
    }

    /**
     * Copies the set into a String array; the order follows the set's iteration order.
     */
    private String[] getBigText(Set<String> appTextNotifications) {
        Object[] objectArray = appTextNotifications.toArray();
        return Arrays.copyOf(objectArray, objectArray.length, String[].class);
    }


    private String addToVisibleList(String label, long time) {
        // A missing timestamp extra defaults to 0, which is formatted like any other time.
        String timeString = DateUtil.getTime(new Date(time));
        String text = mContext.getString(R.string.notification_reminder_text, timeString, label);
        NotificationUtils.addNotificationToVisibleList(mContext, text);
        return text;
    }

}
