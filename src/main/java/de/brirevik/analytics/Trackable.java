package de.brirevik.analytics;

/**
 * A view or screen that carries the TrackType its analytics calls report.
 */
public interface Trackable {

	void setTrackType(TrackType trackType);

	TrackType getTrackType();
}
