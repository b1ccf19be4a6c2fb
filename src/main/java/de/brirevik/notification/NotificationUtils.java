/*
 * Builds and posts the app's notifications with wearable backgrounds, schedules bookmark reminder
 * alarms, and keeps a preference-backed set of visible reminder strings. Each posting path builds
 * a content PendingIntent that opens MainActivity on a route above a LauncherActivity back stack.
 * It then applies the shared styling from getNormalNotificationBuilder, adds a wearable background
 * and posts under a fixed ID. Reminder notifications share ID_REMINDER and a delete intent that
 * broadcasts to UpdateReminderNotificationReceiver, so a new reminder or stacked group replaces
 * the one shown. Beacon and single reminder posts also start SendToWearService with a message key
 * that WearService matches on incoming paths.
 */
package de.brirevik.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import de.brirevik.LauncherActivity;
import de.brirevik.MainActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Bookmark;
import de.brirevik.notification.reminder.UpdateReminderNotificationReceiver;
import de.brirevik.notification.reminder.UpdateReminderNotificationService;

import java.util.HashSet;
import java.util.Set;

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();

    /**
     * IDs are spaced by 100; the stacked reminder group posts its children at ID_REMINDER plus a
     * running count, which uses the gap above 100.
     */
    public static final int ID_REMINDER = 100;
    public static final int ID_WELCOME = 200;
    public static final int ID_GOODBYE = 300;
    public static final int ID_EXHIBITOR = 400;
    public static final int ID_FACILITY = 500;

    /**
     * Preference file and key holding the visible reminder strings; GROUP_REMINDER ties stacked
     * child notifications and their summary into one group.
     */
    private static final String REMINDER_PREFS = "reminder_prefs";
    private static final String VISIBLE_NOTIFICATIONS_LIST = "VISIBLE_NOTIFICATIONS_LIST";
    private static final String GROUP_REMINDER = "events";

    /**
     * Schedules a one-shot wake-up alarm at the bookmark's reminder time that broadcasts the
     * bookmark's id, text, label and start time to UpdateReminderNotificationReceiver.
     */
    public static void addReminderNotification(Context context, Bookmark bookmark) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context.getApplicationContext(), UpdateReminderNotificationReceiver.class);
        notificationIntent.putExtra("bookmark_id", bookmark._id);
        notificationIntent.putExtra("bookmark_text", bookmark.text);
        notificationIntent.putExtra("bookmark_label", bookmark.label);
        notificationIntent.putExtra("bookmark_alarm_time", bookmark.getStartTime().getTime());
        // Folds the high 32 bits of the id into the low 32 to form the request code, e.g. id 42
        // gives 42 ^ 0 = 42; scheduling the same bookmark again reuses that code, so AlarmManager
        // replaces its earlier alarm instead of adding one.
        int uniqueAlarmId = (int) (bookmark._id ^ (bookmark._id >> 32));
        PendingIntent intent = PendingIntent.getBroadcast(context, uniqueAlarmId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, so the reminder broadcast
        // is delivered even while it sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, bookmark.getReminderTime().getTime(), intent);
        Log.i(TAG, "added alarm for " + bookmark.label + " at " + bookmark.getReminderTime());
    }

    /**
     * Creates Intent "message_for_wear" and starts SendToWearService with it
     *
     * @param context | Current context
     * @param request | specific message to send
     */
    private static void sendRequestToWear(Context context, String request) {
        Intent intentForWear = new Intent(context, SendToWearService.class);
        intentForWear.putExtra("message_for_wear", request);
        context.startService(intentForWear);
    }

    /**
     * The caller's notificationId lets beacon notifications with different IDs coexist, while
     * posting again with the same ID replaces the earlier one.
     */
    public static void showBeaconNotification(Context context, String title, String text, Uri route, int notificationId) {
        makeNotification(context, title, text, R.drawable.welcome, notificationId, route);
        sendRequestToWear(context, WearService.NOTIFICATION_WELCOME);
    }

    public static void showReminderNotification(Context context, String text, Uri route) {
        String title = context.getString(R.string.notification_reminder_title);

        sendRequestToWear(context, WearService.NOTIFICATION_EVENT);
        // Tapping sends MainActivity the delete_reminder extra through this intent, and dismissing
        // sends it to UpdateReminderNotificationReceiver through the delete intent.
        PendingIntent pendingIntent = getPendingIntentWithDeleteFlag(context, route);

        NotificationCompat.Builder mBuilder = getNormalNotificationBuilder(context, title, text, pendingIntent);
        mBuilder.setDeleteIntent(getDeletePendingIntent(context, UpdateReminderNotificationReceiver.class));

        NotificationCompat.Builder wNotification = getWearableNotification(context, mBuilder, R.drawable.event);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under ID_REMINDER replaces any reminder currently shown there, including a
        // stacked group summary.
        mNotificationManager.notify(ID_REMINDER, wNotification.build());
    }

    /**
     * Returns a PendingIntent that broadcasts to the given class
     * with the "delete_reminder" flag set
     */
    private static PendingIntent getDeletePendingIntent(Context context, Class pendingClass) {
        Intent deleteIntent = new Intent(context, pendingClass);
        deleteIntent.putExtra("delete_reminder", true);
        // The fixed request code with FLAG_CANCEL_CURRENT cancels the delete intent created before
        // and issues a new one, so each call yields a fresh instance.
        return PendingIntent.getBroadcast(context.getApplicationContext(), ID_REMINDER, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static PendingIntent getPendingIntent(Context context, Uri route) {
        Intent resultIntent = new Intent(context, MainActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .setData(route);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(LauncherActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT: intents that differ only in extras share one
        // PendingIntent, but the route set as data keeps intents for different routes apart.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getPendingIntentWithDeleteFlag(Context context, Uri route) {
        // Creates an Intent for the Activity
        Intent resultIntent = new Intent(context, MainActivity.class)
                .putExtra("delete_reminder", true)
                .setAction(Intent.ACTION_VIEW)
                .setData(route);

        // The stack builder object will contain an artificial back stack for the started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(LauncherActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Create a basic NotificationCompat.Builder
     */
    private static NotificationCompat.Builder getNormalNotificationBuilder(Context context, String title, String text, PendingIntent pendingIntent) {
        // Shared styling for every notification here: brand colour, small icon, a 200 ms vibration
        // with no initial delay, and auto-cancel so a tap removes it.
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setColor(context.getResources().getColor(R.color.branding_1_100))
                .setContentText(text)
                .setAutoCancel(true)
                .setVibrate(new long[]{0, 200})
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent);
    }

    /**
     * Add "Wearable Support" to NotificationCompat.Builder
     */
    private static NotificationCompat.Builder getWearableNotification(Context context, NotificationCompat.Builder nBuilder, int background) {
        // extend writes the background bitmap into the builder's extras and returns that same
        // builder, so callers keep chaining on it.
        return new NotificationCompat.WearableExtender()
                .setBackground(BitmapFactory.decodeResource(context.getResources(), background))
                .extend(nBuilder);
    }

    /**
     * Path used for beacon notifications: route-opening content intent, shared styling, the given
     * wearable background, posted under the given id, and unlike reminders no delete intent.
     */
    private static void makeNotification(Context context, String title, String text, int background, int id, Uri route) {
        PendingIntent pendingIntent = getPendingIntent(context, route);

        NotificationCompat.Builder mBuilder = getNormalNotificationBuilder(context, title, text, pendingIntent);
        NotificationCompat.Builder wNotification = getWearableNotification(context, mBuilder, background);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(id, wNotification.build());
    }

    /**
     * Adds the notification to the visible list
     */
    public static void addNotificationToVisibleList(Context context, String idWithLabel) {
        SharedPreferences prefs = context.getSharedPreferences(REMINDER_PREFS, Context.MODE_PRIVATE);
        // Copy, the set returned by the preferences must not be modified
        Set<String> visibleList = new HashSet<String>(prefs.getStringSet(VISIBLE_NOTIFICATIONS_LIST, new HashSet<String>()));
        // Adding a string already present leaves the set unchanged.
        visibleList.add(idWithLabel);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        prefs.edit().putStringSet(VISIBLE_NOTIFICATIONS_LIST, visibleList).apply();
    }

    /**
     * Empties the visible list
     */
    public static void emptyVisibleNotificationsList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(REMINDER_PREFS, Context.MODE_PRIVATE);
        // Removing the key makes later reads return the empty default set.
        prefs.edit().remove(VISIBLE_NOTIFICATIONS_LIST).apply();
    }

    /**
     * Retrieves the visible list
     */
    public static Set<String> getVisibleBookmarkNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(REMINDER_PREFS, Context.MODE_PRIVATE);
        // Returns the preferences' own set, or a new empty set when the key is absent; callers
        // must copy it before changing it, as addNotificationToVisibleList does.
        return prefs.getStringSet(VISIBLE_NOTIFICATIONS_LIST, new HashSet<String>());
    }

    /**
     * Make notification group based on given String array
     */
    public static void showReminderNotificationStacked(Context context, String[] bigText) {

        // Children are numbered from ID_REMINDER + 1; three lines post IDs 101, 102 and 103, and
        // the summary then goes to 100.
        int count = 1;

        String title = context.getString(R.string.notification_reminder_title);
        // The array length is both the plural quantity and the format argument, so three lines
        // pick the plural form and insert 3.
        String summary = context
                .getResources()
                .getQuantityString(
                        R.plurals.upcoming_events,
                        bigText.length,
                        bigText.length);

        // Get an instance of the NotificationManager service
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

        // Both intents are created once before the loop and shared by every child and the summary,
        // all opening the same fixed route.
        PendingIntent pendingIntent = getPendingIntent(context, Uri.parse("mymesse/merkliste"));
        PendingIntent deletePendingIntent = getDeletePendingIntent(context, UpdateReminderNotificationReceiver.class);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                .setBigContentTitle(title)
                .setSummaryText(summary);

        for (String textLine : bigText) {

            Notification notification = getNormalNotificationBuilder(context, title, textLine, pendingIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setGroup(GROUP_REMINDER)
                    .build();

            mNotificationManager.notify(ID_REMINDER + (count), notification);

            // Each line also goes into the inbox style, so the expanded summary lists every
            // reminder.
            inboxStyle.addLine(textLine);
            count++;
        }

        // Only the summary gets the wearable background; the children are grouped under
        // GROUP_REMINDER without it.
        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender()
                        .setBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.event));

        Notification summaryNotification = getNormalNotificationBuilder(context, title, summary, pendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .extend(wearableExtender)
                .setGroup(GROUP_REMINDER)
                .setGroupSummary(true)
                .setStyle(inboxStyle)
                .build();

        // The summary is posted last under ID_REMINDER, replacing any single reminder shown there;
        // an empty array posts no children but still posts a summary with a count of 0.
        mNotificationManager.notify(ID_REMINDER, summaryNotification);
    }

    /**
     * Starts the UpdateReminderNotificationService
     *
     * @param context context
     */
    public static void triggerReminderUpdate(Context context) {
        context.startService(new Intent(context, UpdateReminderNotificationService.class));
    }
}
