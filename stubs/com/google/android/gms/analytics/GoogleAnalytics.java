// Stand-in for Google Analytics (play-services-analytics): keeps its settings and hands out Trackers; no network.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	private boolean autoActivityReports;
	private int localDispatchPeriod;
	private boolean dryRun;
	private boolean appOptOut;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void enableAutoActivityReports(Application application) {
		autoActivityReports = true;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
		localDispatchPeriod = dispatchPeriodInSeconds;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return appOptOut;
	}

	/**
	 * Trackers keep each hit as it is sent, so no hit waits for dispatching.
	 */
	public void dispatchLocalHits() {
	}
}
