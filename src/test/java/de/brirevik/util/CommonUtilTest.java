/*
 * Checks two CommonUtil helpers against fixed numbers: the WGS84 to UTM zone 32 map transform, and
 * the walking time along the router's path from a location to a map point, each with its result
 * for a null location.
 */
package de.brirevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.brirevik.AppHost;
import de.brirevik.AppTest;

public class CommonUtilTest extends AppTest {

	private static Location at(double lat, double lon) {
		Location location = new Location("test");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}

	@Test
	public void wgs84PointLandsOnItsUtm32Coordinates() {
		// on zone 32's central meridian (9 deg E) easting is the false easting
		double[] meridian = CommonUtil.transformToMapCoordinates(at(52.0, 9.0));
		assertEquals(500000.0, meridian[0], 0.01);
		assertEquals(5761038.21, meridian[1], 0.01);
		// With a delta of 0.01, these expected values pin the transform to the centimetre.
		double[] fair = CommonUtil.transformToMapCoordinates(at(52.3215, 9.81));
		assertEquals(555207.24, fair[0], 0.01);
		assertEquals(5797106.20, fair[1], 0.01);
		assertNull(CommonUtil.transformToMapCoordinates(null));
	}

	@Test
	public void walkingDurationFollowsTheRoutersPath() throws Exception {
		AppHost.launch();
		Context app = RuntimeEnvironment.getApplication();
		// from UTM32 (555207.24, 5797106.20): grid path 92.76 m + 73.8 m at 1.11 m/s = 150 s
		assertEquals(150.2, CommonUtil.getWalkingDuration(at(52.3215, 9.81), new float[]{555300f, 5797180f}, app), 0.5);
		// A null location gives -1 instead of a duration; the delta of 0 demands exactly -1.
		assertEquals(-1.0, CommonUtil.getWalkingDuration(null, new float[]{555300f, 5797180f}, app), 0);
	}
}
