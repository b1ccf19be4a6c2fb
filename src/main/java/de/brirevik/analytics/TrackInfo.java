/*
 * Serializable holder of the category, action, screen name and parameter map for one tracked
 * screen; AppAnalytics turns it into an event hit and a screen view.
 */
package de.brirevik.analytics;

import java.io.Serializable;
import java.util.Map;

/**
 * Helper class for Analytics Helper
 */
public class TrackInfo implements Serializable {
    public String action;
    public String category;
    public String screenName;
    /**
     * Not set by the constructor, so it stays false until assigned.
     */
    public boolean isTrackable;
    public Map<String, String> parameters;

    public TrackInfo(String category, String action, String screenName, Map<String, String> parameters) {
        this.category = category;
        this.action = action;
        this.screenName = screenName;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "category: " + category + "  action:" + action + "  screenName: " + screenName + "  isTrackable : " + isTrackable;
    }
}
