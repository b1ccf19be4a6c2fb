package de.brirevik.notification.beacons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Simple {@link BroadcastReceiver} to reset already displayed action urls which is used for notification.
 */
public class ResetDisplayedNotificationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive( Context context, Intent intent )
	{
		// Triggered by the alarm from setAlarmToResetDisplayedActionUrls; afterwards every action
		// url may be shown again.
		BeaconUtils.resetDisplayedActionUrls( context );
	}

	
	
}
