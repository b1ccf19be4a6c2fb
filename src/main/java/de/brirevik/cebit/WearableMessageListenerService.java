/*
 * Receives messages from a connected Wearable node and, when the message path is one of three
 * notification paths, starts SendBackService with that path passed as an intent extra. Messages on
 * any other path are only logged.
 */
package de.brirevik.cebit;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearableMessageListenerService extends WearableListenerService {

    private static final String NOTIFICATION_WELCOME = "/notification_welcome";
    private static final String NOTIFICATION_EVENT = "/notification_event";
    private static final String NOTIFICATION_GOODBYE = "/notification_goodbye";

    //Intent extra key
    public static final String NOTIFICATION_MESSAGE = "notification_message";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        Log.d("WearMessage","Message Received - " + messageEvent.getPath());
        // Matching is exact and case-sensitive, so a path with a trailing slash or any extra
        // segment is ignored.
        if (messageEvent.getPath().equals(NOTIFICATION_WELCOME) || messageEvent.getPath().equals(NOTIFICATION_EVENT) || messageEvent.getPath().equals(NOTIFICATION_GOODBYE)) {
            //if we get a message that matches one of the three paths above then we will start our service
            Intent sendIntent = new Intent(this, SendBackService.class);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The path itself is the payload; the message's data bytes are not forwarded.
            sendIntent.putExtra(NOTIFICATION_MESSAGE, messageEvent.getPath());
            startService(sendIntent);
        }
    }
}
