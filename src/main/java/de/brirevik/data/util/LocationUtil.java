package de.brirevik.data.util;

import android.location.Location;
import android.text.TextUtils;

/**
 * Distance between fixes and the choice of the better of two fixes.
 */
public class LocationUtil {

	private static final long TWO_MINUTES = 2 * 60 * 1000;

	/**
	 * Distance in metres.
	 */
	public static float getDistance(Location from, Location to) {
		return from.distanceTo(to);
	}

	/**
	 * A fix is better when there is no current one, when it is more than two minutes newer, or
	 * when it is not older and not less accurate. A newer fix that is less accurate by up to 200 m
	 * still counts when it comes from the same provider.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		if (timeDelta > TWO_MINUTES) {
			return true;
		} else if (timeDelta < -TWO_MINUTES) {
			return false;
		}
		boolean isNewer = timeDelta > 0;
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		if (accuracyDelta < 0) {
			return true;
		} else if (isNewer && accuracyDelta == 0) {
			return true;
		}
		return isNewer && accuracyDelta <= 200 && TextUtils.equals(location.getProvider(), currentBestLocation.getProvider());
	}
}
