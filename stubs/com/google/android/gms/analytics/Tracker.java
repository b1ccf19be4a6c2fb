// Stand-in for Google Analytics' Tracker: each hit it sends is kept in a list that tests read; no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
	private boolean autoActivityTracking;
	private boolean exceptionReporting;
	private long sessionTimeout;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		fields.put("&tid", trackingId);
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void enableExceptionReporting(boolean enable) {
		exceptionReporting = enable;
	}

	public void setSampleRate(double sampleRate) {
		fields.put("&sf", String.valueOf(sampleRate));
	}

	public void setAppName(String appName) {
		fields.put("&an", appName);
	}

	public void setAppVersion(String appVersion) {
		fields.put("&av", appVersion);
	}

	public void setLanguage(String language) {
		fields.put("&ul", language);
	}

	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public void setAnonymizeIp(boolean anonymize) {
		fields.put("&aip", anonymize ? "1" : "0");
	}

	public void setScreenName(String screenName) {
		fields.put("&cd", screenName);
	}

	/**
	 * Keeps the hit together with the tracker's fields, unless the app opted out.
	 */
	public void send(Map<String, String> params) {
		if (analytics.getAppOptOut()) {
			return;
		}
		// Unlike the library's Tracker, which queues hits for dispatch, this one only adds each
		// hit to sentHits, read through getSentHits, which the library lacks.
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		sentHits.add(hit);
	}

	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
