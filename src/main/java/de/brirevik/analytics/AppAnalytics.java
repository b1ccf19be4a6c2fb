/*
 * Wraps the Google Analytics SDK for the app: a GoogleAnalytics instance and one Tracker are built
 * lazily from the Profile held in Config, and incoming events are turned into screen or exception
 * hits. The constructor creates both at once, and getTracker itself calls getGoogleAnalytics and
 * getProfile, so the profile is built first, then the SDK instance, then the tracker. Each is
 * created once and cached in its field for later calls.
 */
package de.brirevik.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.brirevik.config.Config;
import de.brirevik.data.R;
import de.brirevik.util.StringUtils;

import java.util.Map;

public class AppAnalytics {
	private Application mContext;

	private Profile profile;

	private Tracker tracker;
	private GoogleAnalytics googleAnalytics;

	public AppAnalytics(Application context) {
		mContext = context;
		googleAnalytics = getGoogleAnalytics();
		tracker = getTracker();
	}

	/**
	 * Loads the profile from Config on first use and caches it; synchronized so concurrent callers
	 * share one instance.
	 */
	public synchronized Profile getProfile() {
		if (profile == null) {
			profile = Config.instance(mContext).getAnalyticsProfile();
		}

		return profile;
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			// The settings below are applied only when the tracker is first created, so profile
			// changes made later don't reach it.
			tracker = getGoogleAnalytics()
					.newTracker(getProfile().propertyID);
			tracker.enableAutoActivityTracking(getProfile().autoActivityTracking);
			tracker.enableExceptionReporting(getProfile().exceptionReporting);
			tracker.setSampleRate(getProfile().sampleRate);
			tracker.setAppName(mContext.getString(R.string.venue_title));
			tracker.setAppVersion(getApplicationVersion());
			tracker.setLanguage(getAppLanguage());
			tracker.setSessionTimeout(getProfile().sessionTimeout);
			tracker.setAnonymizeIp(getProfile().anonymizeIp);
		}
		return tracker;
	}

	public synchronized GoogleAnalytics getGoogleAnalytics() {
		if (googleAnalytics == null) {
			googleAnalytics = GoogleAnalytics.getInstance(mContext);

			// Auto activity reports are turned on only if the profile asks for them; log level,
			// local dispatch period and dry-run are copied from the profile once.
			if (getProfile().autoActivityReports) {
				googleAnalytics.enableAutoActivityReports(mContext);
			}

			googleAnalytics.getLogger().setLogLevel(getProfile().logLevel);
			googleAnalytics.setLocalDispatchPeriod(getProfile().localDispatchPeriod);
			googleAnalytics.setDryRun(getProfile().dryRun);
		}

		return googleAnalytics;
	}


	/**
	 * Screen events send an event hit plus a screen view, crash events an exception hit; a type
	 * value matching no case falls through the switch and sends nothing.
	 */
	public void onEvent(AnalyticsEvent analyticsOpenEvent) {
		switch (analyticsOpenEvent.getType()) {
			case AnalyticsEvent.ACTION_TRACK :
				
				break;
			case AnalyticsEvent.SCREEN_TRACK :
				sendScreenTracker(analyticsOpenEvent.getTrackerObject(), analyticsOpenEvent.getParameters());
				break;
			case AnalyticsEvent.CRASH_TRACK :
				sendCrashTracker(analyticsOpenEvent.getParameters());
				break;
		}
	}


	private void sendScreenTracker(TrackInfo route, Map<String, String> parameters) {
		Tracker tracker = getTracker();
		String screenName = route.screenName;
		// The screen name is set on the shared tracker before both hits are sent, so the event and
		// the screen view both carry it, and it stays set for later hits.
		tracker.setScreenName(screenName);
		HitBuilders.EventBuilder tracking_event_builder = new HitBuilders.EventBuilder();
		tracking_event_builder.setCategory(route.category);
		tracking_event_builder.setAction(route.action);
		// An empty label is the default; it is replaced only when the parameters yield a non-empty
		// string.
		tracking_event_builder.setLabel("");

		if (parameters != null) {
			StringBuilder parametersString = new StringBuilder();

			// Joins entries with ';' in map iteration order, adding a separator only after
			// something non-empty. Keys containing no_id contribute only their value, others key
			// and value with no separator, e.g. {booth=12, x_no_id=hall} gives booth12;hall.
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				if (!StringUtils
						.isEmpty(parametersString.toString())) {
					parametersString.append(";");
				}
				if (entry.getKey().contains(
						"no_id")) {
					parametersString.append(entry.
							getValue());
				} else {
					parametersString.append(entry.
							getKey() + entry.getValue());
				}
			}

			if (!StringUtils
					.isEmpty(parametersString.toString())) {
				tracking_event_builder
						.setLabel(parametersString.toString());
			}

		}

		// events track the current actions of the user
		tracker.send(tracking_event_builder.build());

		// screen view is tracked for every visit
		HitBuilders.ScreenViewBuilder requestBuilder = new HitBuilders.ScreenViewBuilder();
		tracker.send(requestBuilder.build());
	}

	private void sendCrashTracker(Map<String, String> parameters) {
		// An exception hit is sent only when the profile enables exception reporting and the map
		// has an error key; it is marked fatal only when error_status equals fatal, so a missing
		// status counts as non-fatal.
		if (getProfile().exceptionReporting && parameters != null && parameters.containsKey("error")) {

			HitBuilders.ExceptionBuilder exceptionBuilder = new HitBuilders.ExceptionBuilder();
			exceptionBuilder.setDescription(parameters.get("error"));

			boolean fatal = "fatal".equals(parameters.get("error_status"));
			exceptionBuilder.setFatal(fatal);
			tracker.send(exceptionBuilder.build());
		}
	}

	/**
	 * Opts the app out of Analytics when the flag is false and back in when true, then makes sure
	 * the tracker exists.
	 */
	public void switchOnTracking(boolean tackingStatus) {
		getGoogleAnalytics().setAppOptOut(!tackingStatus);
		getTracker();
	}

	/**
	 * Application Information
	 */
	public String getApplicationVersion() {
		return "1120 1.8.1120";
	}

	public String getAppLanguage() {
		return mContext.getString(de.brirevik.cebit.R.string.locale_language);
	}

	public void dispatchData() {
		// Sends the hits queued locally right away instead of waiting for the local dispatch
		// period.
		getGoogleAnalytics().dispatchLocalHits();
	}
}
