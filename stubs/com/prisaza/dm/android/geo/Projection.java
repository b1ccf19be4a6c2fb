// Stand-in for the map engine's geo.Projection: WGS84 lon/lat to a proj4-described system, done by proj4j.
package com.prisaza.dm.android.geo;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class Projection {
    private final CoordinateTransform fromWGS84;

    public Projection(String proj4) {
        CRSFactory crs = new CRSFactory();
        fromWGS84 = new CoordinateTransformFactory().createTransform(
                crs.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs"),
                crs.createFromParameters(null, proj4));
    }

    /** {lon, lat} in degrees becomes {x, y} in the projection's units, in place. */
    public void transformFromWGS84(double[] lonLat) {
        ProjCoordinate out = new ProjCoordinate();
        fromWGS84.transform(new ProjCoordinate(lonLat[0], lonLat[1]), out);
        lonLat[0] = out.x;
        lonLat[1] = out.y;
    }
}
