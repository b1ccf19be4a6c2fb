/*
 * Runs as a started Android service that tracks the device's position relative to the venue and
 * stores better fixes in VenueStateManager. Each start command reloads the venue position and
 * connects a fresh GoogleApiClient. Once it connects, onConnected picks a fused-location request
 * by venue state and nearness, and MyLocationListener then reacts to each fix. Crossing the 2000 m
 * boundary flips isNearVenue and restarts the client so a different request takes effect.
 * Inaccurate fixes near the venue start a repeating WifiCheckRunnable on wifiHandler, and the
 * service stops itself when a fix arrives after the venue has stopped running.
 */
package de.brirevik.services.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.brirevik.config.Settings;
import de.brirevik.data.util.LocationUtil;
import de.brirevik.util.venuestate.VenueStateManager;

import java.util.Date;

public class LocationService2 extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	private static final String TAG = LocationService2.class.getSimpleName();
	
	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * Update intervals in milliseconds: 120 min (7,200,000), 30 min (1,800,000) and 2 min
	 * (120,000).
	 */
	public static final int NO_POWER_LOCATION_REQUEST_INTERVAL = 120 * 60 * 1000;
	public static final int LOW_ACCURACY_LOCATION_REQUEST_INTERVAL = 30 * 60 * 1000;
	public static final int HIGH_ACCURACY_LOCATION_REQUEST_INTERVAL = 2 * 60 * 1000;
	
	private MyLocationListener locationListener;
	
	
	
	/**
	 * Venue position, read from Settings on each start command; MyLocationListener measures every
	 * fix against it.
	 */
	private Location venuePostion;
	
	long currentTime = new Date().getTime();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		
		// stop() runs before start() to tear down any client left by an earlier start command, so
		// only one client and listener stay registered; START_STICKY asks the system to recreate
		// the service if it is killed.
		venuePostion =  Settings.instance().getVenueLocation();
		
		this.stop();
		this.start();
		
		return START_STICKY;
	}
	
	public void stop() {
		
		Log.d(TAG, "stop service");
		// Updates can be removed only while the client is connected and a listener exists;
		// disconnect runs whenever a client exists, connected or not.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			if (locationListener != null) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, locationListener);	
			}
		}
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}
	
	protected synchronized void start() {
		Log.d(TAG, "start service");
		
		// Always builds a new client; connect() is asynchronous, and the request is chosen later
		// in onConnected.
		mGoogleApiClient = getClient();
		mGoogleApiClient.connect();
	}
	
	
	private GoogleApiClient getClient() {
		return new GoogleApiClient.Builder(this.getApplicationContext())
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();
	}
	
	private Binder locationBinder = new LocationServiceBinder();
	
	
	/**
	 * True while the last fix was within 2000 m of the venue; onConnected reads it to choose the
	 * request, so it must be set before a restart takes effect.
	 */
	private volatile boolean isNearVenue = false;
	
	
	/**
	 * Near-venue mode: high accuracy every 2 minutes, ignoring moves under 5 m.
	 */
	protected LocationRequest getHighAccuracyLocationRequest() {
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(HIGH_ACCURACY_LOCATION_REQUEST_INTERVAL);
		locationRequest.setFastestInterval(HIGH_ACCURACY_LOCATION_REQUEST_INTERVAL);
		locationRequest.setSmallestDisplacement(5);

		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		
		return locationRequest;
	}
	
	protected LocationRequest getLowAccuracyLocationRequest() {
		
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(LOW_ACCURACY_LOCATION_REQUEST_INTERVAL);
        locationRequest.setFastestInterval(LOW_ACCURACY_LOCATION_REQUEST_INTERVAL);
        locationRequest.setSmallestDisplacement(500);
        
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        
		return locationRequest;
	}
	
	
	/**
	 * Outside the venue period: PRIORITY_NO_POWER with a 120-minute interval, accepting fixes as
	 * often as every 30 minutes and ignoring moves under 2000 m.
	 */
	protected LocationRequest getNoPowerLocationRequest() {
		
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(NO_POWER_LOCATION_REQUEST_INTERVAL);
        locationRequest.setFastestInterval(LOW_ACCURACY_LOCATION_REQUEST_INTERVAL);
        locationRequest.setSmallestDisplacement(2000);
        
        locationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
        
		return locationRequest;
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		try {
			
			// The last known fix goes to setLocation first, so the stored location can improve at
			// once. Then a new listener is registered with one of three requests: no-power when
			// the venue is not running, high accuracy when it is running and the device is near,
			// low accuracy when it is running and the device is far.
			Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			setLocation(lastLocation);
			locationListener = new MyLocationListener();
			
			LocationRequest request = null;
			if (!VenueStateManager.isVenueRunning(getApplicationContext())) {
					request = getNoPowerLocationRequest();
			} 
			else {
				if (isNearVenue) {
					request = getHighAccuracyLocationRequest();
				} 
				else {
					request =getLowAccuracyLocationRequest();
				}
			}
			
			
			Log.d(TAG, "start request:" + request.toString());
			
			LocationServices.FusedLocationApi.requestLocationUpdates(
	        		mGoogleApiClient, request, locationListener);
		}
		catch(IllegalStateException ex) {
			// An IllegalStateException from these calls is only logged, leaving no updates
			// registered.
			Log.e(TAG , ex.getMessage());
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.e(TAG , "onConnectionSuspended" + i);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e(TAG , "onConnectionSuspended" + connectionResult.toString());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return locationBinder;
	}
	
	public class LocationServiceBinder extends Binder{

	}
	
	/**
	 * Reacts to each fused fix by comparing its distance to the venue position against the 2000 m
	 * threshold.
	 */
	public class MyLocationListener implements LocationListener
	{	
		
		@Override
		public void onLocationChanged(Location location) {
			
			final float distance = LocationUtil.getDistance(venuePostion, location);
			
			Log.d(TAG ,"distance:" + distance);
			Log.d(TAG ,"accuracy:" + location.getAccuracy());
			
		
			
			// Once the venue is no longer running, pending wifi checks are cancelled, the client
			// is disconnected and the service ends.
			if (!VenueStateManager.isVenueRunning(getApplicationContext())) {
				wifiHandler.removeCallbacksAndMessages(null);
				stop();
				stopSelf();
				
			} else {
				
				// Far from the venue, wifi checks are cancelled and the fix is offered. For
				// example, a fix 3500 m away while isNearVenue is true restarts the client and
				// then clears the flag. Because the connection callback cannot run before this
				// method returns, onConnected sees false and picks the low-accuracy request.
				if (distance > 2000) {
					wifiHandler.removeCallbacksAndMessages(null);
					setLocation(location);
					if (isNearVenue) {
						LocationService2.this.restart();
						isNearVenue = false;
					}
				}
				else if (distance <= 2000) {
					
					// The flag is set before the restart so the new connection picks the
					// high-accuracy request.
					if(!isNearVenue) {
						isNearVenue = true;
						LocationService2.this.restart();
					}
					
					// A fix with accuracy under 300 m is used directly and any repeating wifi
					// check is cancelled; for example, 120 m goes to setLocation and 450 m goes to
					// the wifi branch.
					if (location.getAccuracy() < 300) {
						wifiHandler.removeCallbacksAndMessages(null);

						setLocation(location);
					}
					else {
						// Inaccurate fix near the venue: try wifi positioning instead
						WifiCheckRunnable runnable 
								= new WifiCheckRunnable(location);
						wifiHandler.post(runnable);
						
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the stored location only when LocationUtil.isBetterLocation prefers the new fix;
	 * the wifi path in WifiCheckRunnable writes to VenueStateManager directly and skips this
	 * comparison.
	 */
	private void setLocation(Location location) {
		Location currentLocation = VenueStateManager.instance(this.getApplicationContext()).getCurrentLocation();
		
		if (LocationUtil.isBetterLocation(location, currentLocation)) {
			VenueStateManager.instance(this.getApplicationContext()).setCurrentLocation(location);
		}
	}
	
	private void restart() {
		this.stop();
		this.start();
	}
	
	/**
	 * Created when the service object is constructed, so it posts to the main thread's looper; all
	 * wifi-check scheduling and cancelling goes through it.
	 */
	private Handler wifiHandler = new Handler();
	
	/**
	 * Keeps the inaccurate fused fix as a fallback and, each time it runs, fetches a wifi position
	 * off the main thread.
	 */
	public final class WifiCheckRunnable implements Runnable {
		
		private Location networkLocation;
		
		public static final int DELAY_MILLIS_FOR_WIFI_POSITIONG = 120000;
		
		public WifiCheckRunnable(Location location) {
			this.networkLocation = location;
		}

		@Override
		public void run() {
			
			// Clears everything queued on wifiHandler, including earlier posts of this runnable,
			// so only one check cycle stays scheduled.
			wifiHandler.removeCallbacksAndMessages(null);
           	 Thread thread = new Thread() {
                 @Override
                 public void run() {
               	  // The network request blocks, so it runs on a separate thread. The result is
               	  // posted back to wifiHandler so VenueStateManager is updated on the main thread,
               	  // and a null result falls back to the fused fix given to the constructor.
               	  final Location location = WifiPositioningService.getLocation(LocationService2.this.getApplicationContext());
               	  
               		  wifiHandler.post(new Runnable() {
                         @Override
                         public void run() {
                       	  if (location != null) {
                       		  VenueStateManager.instance(LocationService2.this.getApplicationContext()).setCurrentLocation(location);
                       	  } 
                       	  else {
                       		  
                       		  VenueStateManager.instance(LocationService2.this.getApplicationContext()).setCurrentLocation(networkLocation);
                       	  }
                         }
                       });
                 }
               };
             thread.start();
           
           // Reschedules itself every 120000 ms (2 minutes) until a
           // wifiHandler.removeCallbacksAndMessages(null) call cancels it.
           wifiHandler.postDelayed(this, DELAY_MILLIS_FOR_WIFI_POSITIONG);   
		}
	}
}
