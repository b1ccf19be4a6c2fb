package de.brirevik.notification.beacons;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.config.Config;
import de.brirevik.data.dao.BeaconActionsDAO;
import de.brirevik.data.model.BeaconAction;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Service class for handling beacon proximity including online connection to Kontakt.io.
 */
public class AltBeaconRangingService extends Service implements BeaconConsumer, MonitorNotifier, RangeNotifier
{

	private static final String						TAG						= AltBeaconRangingService.class.getSimpleName();

	/**
	 * Defines how long the scanning shall be active.
	 */
	public static final long						FOREGROUND_SCAN_PERIOD	= 1100l;
	/**
	 * Defines how long the scanning shall be inactive.
	 */
	public static final long						FOREGROUND_BETWEEN_SCAN_PERIOD	= 1100l;
	/**
	 * Defines how long the scanning shall be active in background.
	 */
	public static final long						BACKGROUND_SCAN_PERIOD	= 10 * 1000l;
	/**
	 * Defines how long the scanning shall be inactive in background.
	 */
	public static final long						BACKGROUND_BETWEEN_SCAN_PERIOD	= 5 * 60 * 1000l;
	
	/**
	 * Every monitored and ranged region uses this single proximity UUID; only major and minor
	 * vary.
	 */
	private static final Identifier					FIXED_UUID				= Identifier.parse("85e6ae7f-d6f3-4827-b8b9-5acd8c31e822");

	private BeaconManager							beaconManager;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Must run before any action url is validated, because isValid compares url hosts against
		// this value.
		BeaconUtils.ACTION_URL_HOST = Config.instance( this ).getSettings().scheme;

		beaconManager = BeaconManager.getInstanceForApplication( this );
		
		// set scan periods
		beaconManager.setForegroundScanPeriod( FOREGROUND_SCAN_PERIOD );
		// Foreground: 1.1 s of scanning alternates with 1.1 s of pause.
		beaconManager.setForegroundBetweenScanPeriod( FOREGROUND_BETWEEN_SCAN_PERIOD );
		// Background: 10,000 ms of scanning every 300,000 ms, i.e. 10 s every 5 min, to save
		// battery.
		beaconManager.setBackgroundScanPeriod( BACKGROUND_SCAN_PERIOD );
		beaconManager.setBackgroundBetweenScanPeriod( BACKGROUND_BETWEEN_SCAN_PERIOD );

		// set parser
		BeaconParser beaconParser = new BeaconParser().setBeaconLayout( "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25" );
		// The layout yields three identifiers, read below as id1 (UUID), id2 (major) and id3
		// (minor).
		beaconManager.getBeaconParsers().add( beaconParser );
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		// Not bindable; the service runs only through startService.
		return null;
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		// Each start reschedules the nightly reset of displayed action urls, so the alarm stays
		// set while the service is being started.
		BeaconUtils.setAlarmToResetDisplayedActionUrls( this );

		// The isBound check keeps repeated start commands from binding twice.
		if ( !beaconManager.isBound( this ) )
		{
			beaconManager.bind( this );

		}

		// START_STICKY lets the system recreate the service after killing it, and onStartCommand
		// then binds again.
		return Service.START_STICKY;
	}

	@Override
	public void onBeaconServiceConnect()
	{
		beaconManager.setMonitorNotifier( this );
		beaconManager.setRangeNotifier( this );

		// Notifiers are set before monitoring starts, so no region callback is lost.
		startMonitoring();
	}

	/**
	 * Print the list of beacons present in the specified collection.
	 */
	private void print( Collection<Beacon> beacons )
	{
		if ( beacons != null && !beacons.isEmpty() )
		{
			Log.i( TAG, "-------------------------------------------------------------------------------------------------------" );
			Log.i( TAG, "--- list of beacons in range --------------------------------------------------------------------------" );
			Log.i( TAG, "---            uuid                 |major|minor| rssi ------------------------------------------------" );

			for ( Beacon beacon : beacons )
			{
				Log.i( TAG, beacon.getId1()
						.toString() + "|  " + beacon.getId2()
						.toInt() + "  |" + beacon.getId3()
						.toInt() + "| " + beacon.getRssi() );
			}

			Log.i( TAG, "-------------------------------------------------------------------------------------------------------" );

		}
		else
		{
			Log.i( TAG, "-------------------------------------------------------------------------------------------------------" );
			Log.i( TAG, "--- list of beacons is empty --------------------------------------------------------------------------" );
			Log.i( TAG, "-------------------------------------------------------------------------------------------------------" );
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the beacon manager binding taken in onStartCommand.
		beaconManager.unbind( this );
	}

	/**
	 * Tries to load a valid action url for the specific beacon from Kontakt.io. If no Network connection is available or any error occurs the local database is consulted.
	 * 
	 * @param proximityUUID
	 * @param major
	 * @param minor
	 */
	private void tryToLoadActionForBeacon( final UUID proximityUUID, final int major, final int minor )
	{
		Log.i( TAG, "load action url online (" + proximityUUID.toString() + ", " + major + ", " + minor + ")" );
		
		// Asynchronous: the notification is shown from the callback, never from this method.
		// Timeouts of 2 s connect and 3 s read are set in KontaktRestClient.
		KontaktRestClient.instance().getService().getBeacon( proximityUUID, major, minor, new Callback<de.brirevik.notification.beacons.model.Beacon>() {

			@Override
			public void success( de.brirevik.notification.beacons.model.Beacon beacon, Response response )
			{
				String actionUrl = null;

				if ( BeaconUtils.isValid( beacon ) )
				{
					actionUrl = BeaconUtils.getFistActionUrl( beacon );
				}
				else
				{
					// A beacon without a first action url whose host matches ACTION_URL_HOST falls
					// back to the local database.
					actionUrl = getDefaultActionUrlFromDb( proximityUUID, major, minor );
				}

				showProximityNotification( actionUrl );
			}

			@Override
			public void failure( RetrofitError error )
			{
				Log.w( TAG, error.getLocalizedMessage() );
				
				// Network or server errors fall back to the local database too; a missing row
				// there yields null.
				String actionUrl = getDefaultActionUrlFromDb( proximityUUID, major, minor );
				showProximityNotification( actionUrl );
			}
		} );
	}
 
	/**
	 * load the default action url from db.
	 * 
	 * @param proximityUUID
	 * @param major
	 * @param minor
	 * @return the action url if found otherwise null
	 */
	private String getDefaultActionUrlFromDb( final UUID proximityUUID, final int major, final int minor )
	{
		Log.i( TAG, "load default action url offline (" + proximityUUID.toString() + ", " + major + ", " + minor + ")" );
		
		BeaconAction beaconAction = BeaconActionsDAO.instance( this ).getBeaconAction( proximityUUID, major, minor );

		// Null when no row exists; showProximityNotification then only logs.
		return beaconAction == null ? null : beaconAction.actionUrl;
	}

	/**
	 * shows or displays a notification depending on the specific action url.
	 * 
	 * @param actionUrl
	 */
	private void showProximityNotification( String actionUrl )
	{
		// Null or empty urls only log an error; nothing is shown or stored.
		if ( !StringUtils.isEmpty( actionUrl ) )
		{

			// try to show or display the notification
			if ( BeaconUtils.wasNotDisplayed( this, actionUrl ) )
			{
				// convert action url to notification data
				UrlToNotificationConverter converter = new UrlToNotificationConverter( this, actionUrl );
				
				String title = converter.getTitle();
				String text = converter.getText();
				Uri route = converter.getRoute();
				String alias = converter.getAlias();
				int notificationID = converter.getId();
				
				
				// Only the welcome notification stores its time; the lobby check below depends on
				// it.
				if ( notificationID == 200 )
				{
					// welcome notification: show it and store the time of the notification
					AnalyticsHelper.beaconPlayTracker( notificationID, alias );
					NotificationUtils.showBeaconNotification( this, title, text, route, notificationID );
					Log.i( TAG, "show proximity notification for action url: " + actionUrl );
					BeaconUtils.markAsDisplayed( this, actionUrl );
					BeaconUtils.saveWelcomeTime( this );
				}
				else if ( notificationID == 300 )
				{
					// lobby notification
					// show lobby notification if welcome was already displayed and the last welcome displayed was before four hours
					if ( BeaconUtils.wasWelcomeDisplayed( this ) && BeaconUtils.wasWelcomeBeforeFourHours( this ))
					{
						AnalyticsHelper.beaconPlayTracker( notificationID, alias );
						NotificationUtils.showBeaconNotification( this, title, text, route, notificationID );
						Log.i( TAG, "show proximity notification for action url: " + actionUrl );
						BeaconUtils.markAsDisplayed( this, actionUrl );
					}
				}
				else
				{
					// show other notification
					AnalyticsHelper.beaconPlayTracker( notificationID, alias );
					NotificationUtils.showBeaconNotification( this, title, text, route, notificationID );
					Log.i( TAG, "show proximity notification for action url: " + actionUrl );
					BeaconUtils.markAsDisplayed( this, actionUrl );
				}
					
			}
			else
			{
				Log.i( TAG, "already displayed action url: " + actionUrl );
			}
		}
		else
		{
			Log.e( TAG, "no action url found" );
		}
	}

	@Override
	public void didEnterRegion( Region region )
	{
		Log.i( TAG, "enter region " + region.getUniqueId() );

		// Null major and minor range every beacon with the fixed UUID, whichever of the 19 major
		// regions was entered. The fixed id "all" means repeated entries reuse the same ranging
		// region.
		Region listOfBeacons = new Region( "all", FIXED_UUID, null, null );
		startRanging( listOfBeacons );

	}

	@Override
	public void didExitRegion( Region region )
	{
		Log.wtf( TAG, "exit region " + region.getUniqueId() );
		
	}

	@Override
	public void didDetermineStateForRegion( int state, Region region )
	{
	}

	@Override
	public void didRangeBeaconsInRegion( Collection<Beacon> beacons, Region region )
	{
		List<Beacon> beaconList = (List<Beacon>) beacons;
		// Sorted by descending RSSI, so actions are requested strongest beacon first.
		Collections.sort( beaconList, new BeaconUtils.RssiBeaconComparator() );

		// load the action for each beacon in range, strongest signal first
		for ( Beacon beacon : beacons )
		{
			UUID uuid = UUID.fromString( beacon.getId1()
					.toString() );
			int major = beacon.getId2()
					.toInt();
			int minor = beacon.getId3()
					.toInt();

			tryToLoadActionForBeacon( uuid, major, minor );

			// Ranging stops once any beacon is reported; it starts again on the next region entry.
			// An empty batch leaves ranging running.
			stopRanging( region );
		}
	}

	private void stopRanging( Region region )
	{
		try
		{
			beaconManager.stopRangingBeaconsInRegion( region );
			Log.i( TAG, "stop ranging" );
		}
		catch (RemoteException e)
		{
			Log.e( TAG, "stop ranging failed" );
			e.printStackTrace();

		}
	}

	private void startRanging( Region region )
	{
		try
		{
			beaconManager.startRangingBeaconsInRegion( region );
			Log.i( TAG, "start ranging" );
		}
		catch (RemoteException e)
		{
			Log.e( TAG, "start ranging failed" );
			e.printStackTrace();
		}
	}

	private void startMonitoring()
	{
		try
		{

			// listen for all 19 major number in region.
			// first listen for entire region for major range
			for ( int i = 1; i <= 19; i++ )
			{
				Identifier majorID = Identifier.fromInt( i );
				Region listOfBeacons = new Region( "major" + i, FIXED_UUID, majorID, null );

				beaconManager.startMonitoringBeaconsInRegion( listOfBeacons );
			}

			Log.i( TAG, "start monitoring" );
		}
		catch (RemoteException e)
		{
			Log.e( TAG, "start monitoring failed" );
			e.printStackTrace();
		}
	}
}
