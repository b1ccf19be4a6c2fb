package de.brirevik.notification.beacons;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import de.brirevik.data.model.BeaconAction;
import de.brirevik.notification.beacons.model.Beacon;
import de.brirevik.notification.beacons.model.BrowserAction;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class for basic operations with notification.
 */
public class BeaconUtils
{

	private static final String		TAG						= BeaconUtils.class.getSimpleName();

	/**
	 * Overwritten in AltBeaconRangingService.onCreate from the config scheme; the value here
	 * applies only before that runs.
	 */
	public static String ACTION_URL_HOST = "dmagcebit";

	private static final String		BEACON_PREFS			= "beacon_prefs";

	private static final String		PREF_SEEN_ACTION_URLS	= "pref_seen_action_urls";

	private static final String		PREF_ENABLE_BEACON_SERVICE	= "pref_enable_beacon_service";
	
	private static final String		PREF_WELCOME_TIME	= "pref_welcome_time";
	
	
	/**
	 * Checks if the specific {@link Beacon} does contain a valid action url.
	 * 
	 * @param beacon
	 * @return true if the specific {@link Beacon} contains a valid action url otherwise false
	 */
	static public boolean isValid( Beacon beacon )
	{
		boolean result = false;

		if ( beacon != null )
		{
			BrowserAction action = BeaconUtils.getFistAction( beacon );

			// A beacon with no browser actions is invalid.
			if ( action != null )
			{
				result = isActionUrlValid( action );
			}
		}

		return result;
	}

	/**
	 * Gives the first {@link BrowserAction} in {@link Beacon}.
	 * 
	 * @param beacon
	 * @return null as failed indicator
	 */
	static private BrowserAction getFistAction( Beacon beacon )
	{
		BrowserAction result = null;

		if ( beacon != null )
		{
			for ( BrowserAction action : beacon.browserActions )
			{
				result = action;
				break;
			}
		}

		return result;

	}
	
	/**
	 * Gives the first action url in {@link Beacon}.
	 * 
	 * @param beacon
	 * @return null as failed indicator
	 */
	static public String getFistActionUrl( Beacon beacon )
	{
		String result = null;

		if ( beacon != null )
		{
			for ( BrowserAction action : beacon.browserActions )
			{
				result = action.url;
				break;
			}
		}

		return result;

	}
	
	/**
	 * Checks if an {@link BrowserAction}s url form defined host is defined on Kontakt.io.
	 * 
	 * @param action
	 * @return true if the {@link BrowserAction}s url form defined host otherwise false
	 */
	static private boolean isActionUrlValid( BrowserAction action )
	{
		boolean result = false;

		URI uri = null;

		try
		{
			uri = new URI( action.url );
		}
		catch (URISyntaxException e)
		{

			Log.wtf( TAG, "Action url not is not valid found!" );
			return result;
		}

		// An exact, case-sensitive comparison of the url host with ACTION_URL_HOST.
		if ( uri.getHost() == null || !uri.getHost()
				.equals( ACTION_URL_HOST ) )
		{
			Log.wtf( TAG, "Action url host is not " + ACTION_URL_HOST + "!" );
		}
		else
		{
			result = true;
		}

		return result;
	}

	/**
	 * Checks if Bluetooth is supported by Android.</br>
	 * Does not check if BLE feature is enabled. Only checks if Android supports Bluetooth LE.
	 * 
	 * @param context
	 * @return true if supported otherwise false
	 */
	@TargetApi(18)
	static public boolean isBluetoothLeSupported( Context context )
	{
		// True means only that the hardware feature exists; whether Bluetooth is on is checked by
		// isBluetoothEnabled.
		return context.getPackageManager()
				.hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE );
	}

	/**
	 * Checks if the Bluetooth LE feature is enabled.</br>
	 * Polls for the state of Bluetooth feature. If the state is {@link android.bluetooth.BluetoothAdapter#STATE_ON}, method will return true otherwise false.
	 * 
	 * @param context
	 * @return true if bluetooth is enabled otherwise false
	 */
	@TargetApi(18)
	static public boolean isBluetoothEnabled( Context context )
	{
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService( Context.BLUETOOTH_SERVICE );
		return bluetoothManager.getAdapter()
				.isEnabled();
	}

	/**
	 * Turns Bluetooth on.
	 * 
	 * @param context
	 */
	@TargetApi(18)
	static public void enableBluetooth( Context context )
	{
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService( Context.BLUETOOTH_SERVICE );
		bluetoothManager.getAdapter()
				.enable();
	}

	/**
	 * Saves the specific action url to a set of already displayed action url. Action urls saved will be displayed only once.
	 * 
	 * @param context
	 * @param actionUrl
	 * @see {@link #wasNotDisplayed(Context, String)} and {@link #resetDisplayedActionUrls(Context)}
	 */
	public static void markAsDisplayed( Context context, String actionUrl )
	{
		SharedPreferences prefs = context.getSharedPreferences( BEACON_PREFS, Context.MODE_PRIVATE );
		// copy the stored set, the instance returned by the preferences must not be modified
		Set<String> seenActions = new HashSet<String>( prefs.getStringSet( PREF_SEEN_ACTION_URLS, new HashSet<String>() ) );
		// Duplicates are absorbed by the set; the stored set grows until resetDisplayedActionUrls
		// clears it.
		seenActions.add( actionUrl );
		prefs.edit().putStringSet( PREF_SEEN_ACTION_URLS, seenActions ).apply();
	}

	/**
	 * Deletes the set of already displayed action url.
	 * 
	 * @param context
	 * @see {@link #wasNotDisplayed(Context, String)} and {@link #markAsDisplayed(Context, String)}
	 */
	public static void resetDisplayedActionUrls( Context context )
	{
		SharedPreferences prefs = context.getSharedPreferences( BEACON_PREFS, Context.MODE_PRIVATE );
		// Removing the key makes the readers fall back to an empty set, so every url counts as not
		// displayed.
		prefs.edit().remove( PREF_SEEN_ACTION_URLS ).apply();
	}

	/**
	 * Checks if a specific action url was already displayed
	 * 
	 * @param context
	 * @param actionUrl
	 * @return true if a specific action url was already displayed otherwise false
	 */
	public static boolean wasDisplayed( Context context, String actionUrl )
	{
		SharedPreferences prefs = context.getSharedPreferences( BEACON_PREFS, Context.MODE_PRIVATE );
		Set<String> seenActions = prefs.getStringSet( PREF_SEEN_ACTION_URLS, new HashSet<String>() );
		return seenActions.contains( actionUrl );
	}

	/**
	 * Checks if Welcome Notification has been already displayed.
	 * 
	 * @param context
	 *           
	 * @return true if welcome notification has been already displayed otherwise false.
	 */
	public static boolean wasWelcomeDisplayed(Context context)
	{
		boolean answer = false;
		SharedPreferences prefs = context.getSharedPreferences(BEACON_PREFS, Context.MODE_PRIVATE);
		Set<String> seenActions = prefs.getStringSet(PREF_SEEN_ACTION_URLS, new HashSet<String>());
		for (String s : seenActions)
		{
			// Any seen url containing this path counts, whatever its host or query. Because the
			// seen set is cleared nightly, this turns false again after the reset until a welcome
			// is shown.
			if (s.contains("/beacon/welcome"))
			{
				answer = true;
				break;
			}
		}
		
		return answer;
	}
	
	/**
	 * Checks if a specific action url was not already displayed
	 * 
	 * @param context
	 * @param actionUrl
	 * @return false if a specific action url was already displayed otherwise true
	 */
	public static boolean wasNotDisplayed( Context context, String actionUrl )
	{
		SharedPreferences prefs = context.getSharedPreferences( BEACON_PREFS, Context.MODE_PRIVATE );
		Set<String> seenActions = prefs.getStringSet( PREF_SEEN_ACTION_URLS, new HashSet<String>() );
		// True for any url not in the stored set, including when nothing was stored yet.
		return !seenActions.contains( actionUrl );
	}

	/**
	 * Gives all already displayed action urls
	 * 
	 * @param context
	 * @return the set of  already displayed action urls
	 */
	public static Set<String> getDisplayedActionUrls( Context context )
	{
		SharedPreferences prefs = context.getSharedPreferences( BEACON_PREFS, Context.MODE_PRIVATE );
		Set<String> seenActions = prefs.getStringSet( PREF_SEEN_ACTION_URLS, new HashSet<String>() );
		// This is the preferences instance itself; callers must not modify it (see
		// markAsDisplayed).
		return seenActions;
	}

	/**
	 * Convert a {@link BeaconAction} object to a {@link BrowserAction} object to get a unified object for displaying notifications.
	 * @param beaconAction
	 * @return
	 */
	public static BrowserAction convert( BeaconAction beaconAction )
	{
		BrowserAction action = new BrowserAction();

		if ( beaconAction != null )
		{
			action.url = beaconAction.actionUrl;
		}
		else
		{
			// A null beaconAction still yields an action object, whose url is null.
			action.url = null;
		}

		return action;
	}

	/**
	 * Sets the alarm to reset already displayed action urls at 2 o'clock am of the next day.
	 * @param context
	 */
	public static void setAlarmToResetDisplayedActionUrls( Context context )
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
		Intent alarmIntent = new Intent( context.getApplicationContext(), ResetDisplayedNotificationReceiver.class );
		
		// Request code 0 with the same intent targets one pending alarm, so rescheduling replaces
		// the previous alarm.
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast( context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT );
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis( System.currentTimeMillis() );
		calendar.set( Calendar.HOUR_OF_DAY, 2 );
		calendar.set( Calendar.MINUTE, 0 );
		calendar.set( Calendar.SECOND, 0 );
		// Always the next day's 2:00: called at 23:30 on Monday or at 01:00 on Tuesday, it fires
		// at 02:00 on Wednesday in the second case and Tuesday in the first. Milliseconds keep the
		// current value.
		calendar.add( Calendar.DAY_OF_YEAR, 1 );
		
		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		alarmManager.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingAlarmIntent );
	}
	
	/**
	 * It starts the BeaconRangingService class
	 * @param context
	 */
	public static void startBeaconRangingService(Context context)
	{
		Intent intent = new Intent( context, AltBeaconRangingService.class );
		context.startService( intent );
	}

	/**
	 * It stops the BeaconRangingService class
	 * @param context
	 */
	public static void stopBeaconRangingService(Context context)
	{
		Intent intent = new Intent( context, AltBeaconRangingService.class );
		context.stopService( intent );
	}
	
	/**
	 * It saves that beacon service is enabled.</br></br>
	 * {@link #isEnableBeaconService(Context)}
	 * @param context
	 */
	public static void setEnableBeaconService(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(BEACON_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putBoolean( PREF_ENABLE_BEACON_SERVICE, true ).apply();
	}

	/**
	 * It saves that beacon service is disabled.</br></br>
	 * {@link #isEnableBeaconService(Context)}
	 * @param context
	 */
	public static void setDisableBeaconService(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(BEACON_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putBoolean( PREF_ENABLE_BEACON_SERVICE, false ).apply();
	}
	
	/**
	 * It checks if beacon service is enabled. </br>
	 * {@link #setEnableBeaconService(Context)} and {@link #setDisableBeaconService(Context)}
	 * @param context
	 * @return TRUE if beacon service is enabled. FALSE if beacon service is disabled.
	 */
	public static boolean isEnableBeaconService(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences( BEACON_PREFS, Context.MODE_PRIVATE );
		// Defaults to true, so the service counts as enabled until setDisableBeaconService is
		// called.
		return prefs.getBoolean( PREF_ENABLE_BEACON_SERVICE, true);	// first time: beacon service is enabled
	}
	
	
	/**
	 * Saves the actual time of welcome notification.
	 */
	public static void saveWelcomeTime(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(BEACON_PREFS, Context.MODE_PRIVATE);
		prefs.edit().putLong(PREF_WELCOME_TIME, System.currentTimeMillis()).apply();
	}
	
	/**
	 * Checks if the last welcome notice was shown before the last four hours.
	 */
	public static boolean wasWelcomeBeforeFourHours(Context context)
	{
		long initWelcome =  System.currentTimeMillis(); 
		
		SharedPreferences prefs = context.getSharedPreferences(BEACON_PREFS, Context.MODE_PRIVATE);
		// With no stored welcome time the default is now, so the method returns false.
		long lastWelcome = prefs.getLong(PREF_WELCOME_TIME, initWelcome);
		
		// Four hours are 14,400,000 ms: a welcome at 10:00 lets this return true only after 14:00.
		long successiveWelcom = lastWelcome + 60 * 60 * 4 * 1000;
		Date toDate = new Date(successiveWelcom);
		Date now = new Date();
		return now.after(toDate);
	}
	
	/**
	 * Comparator for sort a list of beacon which having the highest RSSI at first place
	 * after sorting in descending order
	 */
	static public class RssiBeaconComparator implements Comparator<org.altbeacon.beacon.Beacon>
	{

		@Override
		public int compare( org.altbeacon.beacon.Beacon lhs, org.altbeacon.beacon.Beacon rhs )
		{
			// Higher RSSI sorts first: -60 dBm comes before -80 dBm.
			return lhs.getRssi() > rhs.getRssi() ? -1 : ( lhs.getRssi() == rhs.getRssi() ? 0 : 1 );
		}

	}

}
