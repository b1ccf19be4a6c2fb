package de.brirevik.cebit;

import android.content.Intent;

import de.brirevik.notification.SendToWearService;

/**
 * The watch's reply: sends the received notification path back, where WearService tracks it.
 */
public class SendBackService extends SendToWearService {

	@Override
	protected void onHandleIntent(Intent intent) {
		send(intent.getStringExtra(WearableMessageListenerService.NOTIFICATION_MESSAGE));
	}
}
