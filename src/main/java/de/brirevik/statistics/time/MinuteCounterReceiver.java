/*
 * Each broadcast this receiver gets goes to the shared Session, which increases its
 * minutes-on-venue count; the receiver keeps no state of its own.
 */
package de.brirevik.statistics.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.brirevik.data.model.Session;

public class MinuteCounterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// increase minutes on venue each minute
		Session.instance(context).increaseMinutesOnVenue();
	}
}
