/*
 * Schedules periodic update checks against the bound UpdateService and relays the service's
 * broadcasts to a listener. Once bindUpdateService connects, a self-rescheduling runnable on the
 * handler asks an idle service to check for updates and stores the time in the shared preferences.
 * It then repeats after the configured interval. The first run waits only for whatever part of the
 * interval is left since the stored check. registerReceiver and unregisterReceiver pair up around
 * the receiver, and unregisterReceiver also stops the schedule.
 */
package de.brirevik.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;

import de.brirevik.data.dao.UpdateDAO;

import java.util.Date;

public class UpdateCheck {

	private static final String LAST_UPDATE_EPOCH = "last_update_in_epoch";
	/**
	 * Milliseconds between checks, derived from the configured seconds: 900 s gives 900000 ms, and
	 * 3600000 ms is used when no value is configured.
	 */
	@NonNull
	Long updateSearchIntervallInMs;

	protected Context context;

	private UpdateService.

	UpdateServiceBinder mServiceBinder;

	/**
	 * Created on the constructing thread, so every scheduled check runs on that thread's looper.
	 */
	private Handler handler = new Handler();

	private final UpdateNotificationReceiver mUpdateNotificationReceiver;
	/**
	 * Guards unregistering, so unregisterReceiver can be called before registerReceiver or twice.
	 */
	private boolean mUpdateReceiversRegistered = false;

	private SharedPreferences preferences;

	public UpdateCheck(Context context, SharedPreferences preferences){
		this.context = context;
		this.mUpdateNotificationReceiver = new UpdateNotificationReceiver(context);
		this.preferences = preferences;
		Long intervallInSec = UpdateDAO.instance(context).getUpdateConfig().updateSearchIntervallInSec;
		if(intervallInSec != null){
			this.updateSearchIntervallInMs = intervallInSec * 1000;
		}else{
			//default 1 h
			this.updateSearchIntervallInMs = 1 * 60 * 60 * 1000L;
		}

	}

	public void check() {
		// Pending runs are removed first so that only one schedule chain exists; the new run
		// starts immediately.
		handler.removeCallbacksAndMessages(null);
		UpdateCheckRunnable runnable = new UpdateCheckRunnable();
		handler.post(runnable);
	}

	public void bindUpdateService() {
		final Intent updateIntent = new Intent(context, UpdateService.class);
		context.bindService(updateIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindUpdateService() {
		// unbindService throws IllegalArgumentException when nothing is bound; ignoring it lets
		// this be called even if binding never happened.
		try {
			context.unbindService(mServiceConnection);
		} catch (IllegalArgumentException ie) {
		}
	}

	public void registerReceiver() {

		final IntentFilter updateIntentFilter = new IntentFilter();
		updateIntentFilter.addAction("com.prisaza.dm.venue.android.UPDATE_NEEDED_INTENT");
		updateIntentFilter.addAction("com.prisaza.dm.venue.android.UPDATE_PROGRESS_INTENT");
		context.registerReceiver(mUpdateNotificationReceiver, updateIntentFilter);
		mUpdateReceiversRegistered = true;
	}

	public void unregisterReceiver() {
		handler.removeCallbacksAndMessages(null);
		// try unregistering the receiver if it is registered
		if (mUpdateReceiversRegistered) {
			try {
				context.unregisterReceiver(mUpdateNotificationReceiver);
			} catch (IllegalArgumentException ie) {
			} finally {
				mUpdateReceiversRegistered = false;
			}
		}
	}

	public void setNotificationListener(UpdateNotificationReceiver.UpdateNotificationListener listener) {
		mUpdateNotificationReceiver.setNotificationLister(listener);
	}

	public final class UpdateCheckRunnable implements Runnable {

		@Override
		public void run() {

			// Clears any other queued run, so calls to check and the periodic chain never overlap.
			handler.removeCallbacksAndMessages(null);

			// Without a bound service the check is skipped, but the next run is still scheduled
			// below.
			if (mServiceBinder != null) {
				if (mServiceBinder != null && !mServiceBinder.isUpdating()) {
					mServiceBinder.updateNeeded();
					SharedPreferences.Editor editor = preferences.edit();
					long time = new Date().getTime();
					editor.putLong(LAST_UPDATE_EPOCH, time);
					// commit writes synchronously, so the stored time is persisted before the next
					// scheduling decision reads it.
					editor.commit();
				}
			}
			handler.postDelayed(this, updateSearchIntervallInMs);
		}

	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			mServiceBinder = (UpdateService.UpdateServiceBinder) binder;

			handler.removeCallbacksAndMessages(null);
			UpdateCheckRunnable runnable = new UpdateCheckRunnable();
			// A missing timestamp reads as 0, so the elapsed time exceeds the interval and the
			// first check runs after 6 s. Otherwise the remainder is waited: with a 3600000 ms
			// interval and 1000000 ms elapsed, the first check runs after 2600000 ms.
			Long lastUpdate = preferences.getLong(LAST_UPDATE_EPOCH, 0);
			long timeSinceLastUpdateInMilliSec = new Date().getTime() - lastUpdate;
			if (timeSinceLastUpdateInMilliSec > updateSearchIntervallInMs) {
				handler.postDelayed(runnable, 6000);
			} else {
				handler.postDelayed(runnable, updateSearchIntervallInMs - timeSinceLastUpdateInMilliSec);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Stops the schedule until the service connects again or check is called.
			handler.removeCallbacksAndMessages(null);
			mServiceBinder = null;
		}

	};

}
