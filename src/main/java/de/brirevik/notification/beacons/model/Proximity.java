/*
 * Distance bands for a beacon; fromAccuracy maps an accuracy value onto them with exclusive upper
 * bounds, so -1 gives UNKNOWN, 0.2 IMMEDIATE, 0.5 NEAR, and 3.0 or more FAR. A NaN fails every
 * comparison and also ends up as FAR.
 */
package de.brirevik.notification.beacons.model;

public enum Proximity {

    IMMEDIATE,
    NEAR,
    FAR,
    UNKNOWN;

    private static final double DISTANCE_THRESHOLD_UNKNOWN = 0.0;
    private static final double DISTANCE_THRESHOLD_IMMEDIATE = 0.5;
    private static final double DISTANCE_THRESHOLD_NEAR = 3.0;

    @SuppressWarnings("PointlessArithmeticExpression")
    public static Proximity fromAccuracy(double accuracy) {
        return accuracy < DISTANCE_THRESHOLD_UNKNOWN ? UNKNOWN : (accuracy < DISTANCE_THRESHOLD_IMMEDIATE ? IMMEDIATE : (accuracy < DISTANCE_THRESHOLD_NEAR ? NEAR : FAR));
    }

}
