/*
 * Receives messages from a paired wearable and reports an analytics event for each known
 * notification key found in the message path.
 */
package de.brirevik.notification;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.data.util.Logs;

/**
 * Extends WearableListenerService to listen for messages from Wear
 * onMessageReceived sends a custom event for the implementation
 * of Analytics
 */
public class WearService extends WearableListenerService {
    /**
     * NotificationUtils also sends the welcome and event keys as outgoing wear requests.
     */
    public final static String NOTIFICATION_WELCOME = "notification_welcome";
    public final static String NOTIFICATION_EVENT = "notification_event";
    public final static String NOTIFICATION_GOODBYE = "notification_goodbye";


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        Logs.d("WearMessage", "Message Received - Wear Service - " + messageEvent.getPath());

        // Each key is tested separately with contains, not equality, so a path holding several
        // keys yields one tracking call per key, and a path with none is only logged.
        if(messageEvent.getPath().contains(NOTIFICATION_WELCOME))
            AnalyticsHelper.wearRespondTracker(NOTIFICATION_WELCOME);

        if(messageEvent.getPath().contains(NOTIFICATION_EVENT))
            AnalyticsHelper.wearRespondTracker(NOTIFICATION_EVENT);

        if(messageEvent.getPath().contains(NOTIFICATION_GOODBYE))
            AnalyticsHelper.wearRespondTracker(NOTIFICATION_GOODBYE);
    }

}
