/*
 * Serializable settings from Config that AppAnalytics copies onto the GoogleAnalytics instance and
 * the Tracker when it first builds them; debug and isOptedOut are not read there.
 */
package de.brirevik.analytics;

import java.io.Serializable;

public class Profile implements Serializable {

    public String propertyID;
    public boolean autoActivityTracking;
    public boolean exceptionReporting;
    public double sampleRate;
    public long sessionTimeout;
    public int logLevel;
    public boolean anonymizeIp;
    public boolean autoActivityReports;
    public boolean dryRun;
    public boolean debug;
    public boolean isOptedOut;
    public  int localDispatchPeriod;

}
