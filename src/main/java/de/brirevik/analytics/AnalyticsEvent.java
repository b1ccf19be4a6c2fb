/*
 * Pairs a TrackInfo with a track type, one of the three constants below; AppAnalytics.onEvent
 * switches on that type and reads the parameters straight from the TrackInfo's map.
 */
package de.brirevik.analytics;

import java.util.Map;

public class AnalyticsEvent {

	public static final int SCREEN_TRACK = 0;
	public static final int ACTION_TRACK = 1;
	public static final int CRASH_TRACK = 2;

	private TrackInfo track;
	private int type;

	public AnalyticsEvent(int type, TrackInfo track) {
		this.track = track;
		this.type = type;
	}

	public TrackInfo getTrackerObject() {
		return track;
	}

	public Map<String, String> getParameters() {
		return track.parameters;
	}

	public int getType() {
		return type;
	}
}
