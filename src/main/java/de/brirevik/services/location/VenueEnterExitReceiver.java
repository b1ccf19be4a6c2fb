/*
 * Schedules and handles venue lifecycle broadcasts: alarms fire at the configured venue start and
 * end, and callers send enter and exit broadcasts through the two trigger methods. All four
 * actions reach this same receiver as explicit intents. On the start action it launches
 * LocationService2 if the venue is running. On enter it begins minute and step counting, and on
 * exit or end it stops them.
 */
package de.brirevik.services.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.brirevik.config.Config;
import de.brirevik.statistics.StatisticsUtils;
import de.brirevik.util.venuestate.VenueStateManager;

public class VenueEnterExitReceiver extends BroadcastReceiver {
	
private static final String TAG = VenueEnterExitReceiver.class.getSimpleName();
	
	private static final String ACTION_VENUE_START = "de.brirevik.ACTION_VENUE_START";
	
	private static final String ACTION_VENUE_END = "de.brirevik.ACTION_VENUE_END";
	
	private static final String ACTION_ENTER_VENUE  = "de.brirevik.ACTION_ENTER_VENUE";
	
	private static final String ACTION_EXIT_VENUE  = "de.brirevik.ACTION_EXIT_VENUE";
	
	public static void triggerEnterVenueAction(Context context) {
		
		// Sends an explicit broadcast to this receiver; triggerExitVenueAction works the same way
		// with the exit action.
		Intent intent = new Intent(context.getApplicationContext(), VenueEnterExitReceiver.class);
		intent.setAction(ACTION_ENTER_VENUE);
		context.sendBroadcast(intent);
	}
	
	public static void triggerExitVenueAction(Context context) {
		
		Intent intent = new Intent(context.getApplicationContext(), VenueEnterExitReceiver.class);
		intent.setAction(ACTION_EXIT_VENUE);
		context.sendBroadcast(intent);
		
	}
	
	/**
	 * Sets or clears alarms according to where now lies relative to the venue period from Config:
	 * BEFORE sets both the start and end alarms, DURING cancels start and sets end, and AFTER
	 * cancels both. RTC_WAKEUP fires at wall-clock times and wakes the device.
	 */
	public static void setVenueStartEndAlarms(Context context, VenueStateManager.VenueRelativeTime venueRelativeTime) {		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		long startTimeStamp = Config.instance(context).getSettings().venuePeriod.start.getTime();

		long endTimeStamp = Config.instance(context).getSettings().venuePeriod.end.getTime();

		PendingIntent startIntent = getIntent(context, ACTION_VENUE_START);
		PendingIntent endIntent = getIntent(context, ACTION_VENUE_END);

		switch (venueRelativeTime) {
			
			case BEFORE:
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, startTimeStamp, startIntent);
				alarmManager.set(AlarmManager.RTC_WAKEUP, endTimeStamp, endIntent);
				break;
			}
			case DURING:
			{
				alarmManager.cancel(startIntent);
				alarmManager.set(AlarmManager.RTC_WAKEUP, endTimeStamp, endIntent);
				break;
			}
			case AFTER:
			{
				alarmManager.cancel(startIntent);
				alarmManager.cancel(endIntent);
				break;
			}
			
		}
	}
	
	/**
	 * All PendingIntents here share request code 0, so only the action tells the start and end
	 * intents apart. FLAG_CANCEL_CURRENT drops any existing one with the same action before making
	 * a new one. AlarmManager matches alarms to cancel by an equal intent, so rebuilding the
	 * intent here is enough to cancel a scheduled alarm.
	 */
	private static PendingIntent getIntent(Context context, String action) {
		Intent intent = new Intent(context.getApplicationContext(), VenueEnterExitReceiver.class);
		intent.setAction(action);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 
				0, 
				intent, 
				PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean venueIsRunning = VenueStateManager.isVenueRunning(context);
		String action = intent.getAction();
		
		switch (action) {
			
			case ACTION_VENUE_START:
				
				// The location service starts only if VenueStateManager reports the venue as
				// running; otherwise the start alarm does nothing.
				boolean isVenueRunning = VenueStateManager.isVenueRunning(context);
				if (isVenueRunning) {
					
					Intent locationBasedServiceIntent = new Intent(context, LocationService2.class);
					context.startService(locationBasedServiceIntent);
				}
			
				break;
				
				
			case ACTION_ENTER_VENUE:
				
				Log.d(TAG, "ACTION_ENTER_VENUE");
						
				// Counting starts only while the venue is running; an enter at any other time is
				// logged and ignored.
				if (venueIsRunning) {
					
					StatisticsUtils.startCountMinutes(context);
					StatisticsUtils.startCountSteps(context);
				}
				
				
				break;
				
			// Exit stops counting regardless of whether the venue is running. The end alarm stops it
			// too: after the end LocationService2 stops itself, so no exit would follow.
			case ACTION_VENUE_END:
			case ACTION_EXIT_VENUE:
				Log.d(TAG, "ACTION_EXIT_VENUE");
				StatisticsUtils.stopCountMinutes(context);
				StatisticsUtils.stopCountSteps(context);
				
				break;
			
			
		}
	}

}
