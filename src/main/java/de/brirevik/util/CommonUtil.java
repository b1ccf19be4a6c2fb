/*
 * Static helpers that build a one-string Bundle, project a device Location into UTM zone 32 map
 * coordinates, estimate walking time to a map point and compose a location caption.
 * getWalkingDuration uses transformToMapCoordinates to get the start point, then divides the route
 * distance from the map manager by the walking pace.
 */
package de.brirevik.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisaza.dm.android.geo.Projection;

import de.brirevik.map.MapHolder;
import de.brirevik.map.MapWrapper;

public class CommonUtil {

    /**
     * Divisor that turns route distance into seconds; a distance of 111 gives 100 seconds.
     */
    public static final double WALKING_PACE = 1.11;
    /**
     * Shared projection to UTM zone 32 on WGS84 in metres, used by every transform call.
     */
    private static Projection projection = new Projection("+proj=utm +zone=32 +datum=WGS84 +units=m +no_defs");

    /**
     *
     * @return bundle with a string.
     */
    public static Bundle bundle(String key, String value) {
        Bundle b = new Bundle(1);
        b.putString(key, value);
        return b;
    }

    public static double getWalkingDuration(Location location, float[] targetPosition, Context context) {
        // Stays -1 when the location is null, which signals that no duration could be computed.
        double duration = -1;

        double[] mapCoordinates = CommonUtil.transformToMapCoordinates(location);
        if (mapCoordinates != null && mapCoordinates.length >= 2) {
            float currentX = (float) mapCoordinates[0];
            float currentY = (float) mapCoordinates[1];

            //calculate the walking duration for the current position
            double distance = MapHolder.getMapManager(context).routeDistance(new MapWrapper.RoutePoint(currentX, currentY, 0), new MapWrapper.RoutePoint(targetPosition[0], targetPosition[1], 0));
            double durationSeconds = distance / WALKING_PACE;
            duration = durationSeconds;
        }

        return duration;
    }

    public static double[] transformToMapCoordinates(Location location) {
        if (location == null) {
            return null;
        } else {
            // Longitude goes first as x and latitude second as y. The same array is returned after
            // the call, so the projected values are read from it in place.
            double[] locationX_Y = new double[]{location.getLongitude(), location.getLatitude()};
            projection.transformFromWGS84(locationX_Y);
            return locationX_Y;
        }
    }

    public static String createLocationText(final String area, final String poi, final String roomCaption) {
        String locationText = "";

        if (!TextUtils.isEmpty(area)) {
            locationText = area;
        }

        if (!TextUtils.isEmpty(poi)) {

            if (!TextUtils.isEmpty(locationText)) {
                locationText += " - " + poi;
            } else {
                locationText = poi;
            }
        }

        // When area and poi are both empty, the room caption is returned as is, even if it is
        // null. For example, area "Hall 4" and poi "Stand" give "Hall 4 - Stand".
        if (TextUtils.isEmpty(locationText)) {
            locationText = roomCaption;
        }

        return locationText;
    }

}
