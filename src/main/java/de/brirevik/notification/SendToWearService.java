/*
 * Handles each intent on the IntentService worker thread, which is why the blocking Tasks.await
 * calls are allowed here. The message_for_wear extra becomes the message path.
 */
package de.brirevik.notification;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

import de.brirevik.data.util.Logs;

/**
 * Sends "message_for_wear" to every connected watch under the path "/<message>", which the watch's
 * listener matches.
 */
public class SendToWearService extends IntentService {

	public SendToWearService() {
		super("SendToWearService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		send("/" + intent.getStringExtra("message_for_wear"));
	}

	protected void send(String path) {
		try {
			// Each await gives up after 5 seconds. Any failure, a timeout included, is logged and
			// stops sending to the remaining nodes.
			for (Node node : Tasks.await(Wearable.getNodeClient(this).getConnectedNodes(), 5, TimeUnit.SECONDS)) {
				Tasks.await(Wearable.getMessageClient(this).sendMessage(node.getId(), path, null), 5, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			Logs.e("SendToWearService", "sending " + path + " failed: " + e);
		}
	}
}
