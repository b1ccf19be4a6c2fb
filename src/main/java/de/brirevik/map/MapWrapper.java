/*
 * Contract for an interactive indoor map. It covers building map views, setting levels and the
 * start point, moving the camera, highlighting, selecting and hiding features, drawing lines and
 * routes, and loading map data from a database file and a style directory. It also holds key
 * strings, integer codes for view modes, feature types and map modes, and callback interfaces for
 * taps, loading and camera changes. Value types for 3D points and floor-aware route points come
 * with it, plus a tap listener that keeps one object highlighted and a load listener that logs.
 */
package de.brirevik.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import de.brirevik.data.util.Logs;

import java.util.List;

public interface MapWrapper {

    /**
     * FLOOR and COORDINATE_FLOOR hold the same string, so a Bundle that stores both keeps only the
     * value written last.
     */
    String FLOOR = "COORDINATE_FLOOR";
    String DISTANCE = "DISTANCE";
    String SOURCE_POINT_FLOOR = "SOURCE_POINT_FLOOR";
    String DESTINATION_POINT_FLOOR = "DESTINATION_POINT_FLOOR";
    String SOURCE_POINT_ID = "SOURCE_POINT_ID";
    String DESTINATION_POINT_ID = "DESTINATION_POINT_ID";
    String BOOTH_ID = "BOOTH_ID";
    String START_POINT = "START_POINT";
    String COORDINATE_ID = "COORDINATE_ID";
    String COORDINATE_X = "COORDINATE_X";
    String COORDINATE_Y = "COORDINATE_Y";
    String COORDINATE_Z = "COORDINATE_Z";
    String COORDINATE_FLOOR = "COORDINATE_FLOOR";
    String SOURCE_POINT_X = "SOURCE_POINT_X";
    String SOURCE_POINT_Y = "SOURCE_POINT_Y";
    String DESTINATION_POINT_X = "DESTINATION_POINT_X";
    String DESTINATION_POINT_Y = "DESTINATION_POINT_Y";
    String MAP_MODE = "MAP_MODE";

    /**
     * DIR where the map style is located.
     */
    String DIR_MAPSTYLE = "mapstyling";

    /**
     * ==============
     * Camera mode...
     * ==============
     */
    int VIEW_MODE_2D = 110;
    int VIEW_MODE_3D = 111;

    /**
     * =========================
     * For clicking on the map.
     * =========================
     */
    interface MapTapListener {
        void onSingleTap(long[] geoIdsAll, long[] geoIdsVisible, Vec3[] clickPoints);
    }

    /**
     * =================
     * Feature Types.
     * =================
     */
    // LINE
    int FT_LINE_BUS_TRACKING = 200;
    int FT_LINE_ROUTE = 201;
    // ICONS
    int FT_ICONS = 300;

    /**
     * =================
     * Sub Feature Types.
     * =================
     */
    int SFT_LINE_BUS_TRACKING = 0;
    /**
     * Both line sub-types are 0, so they can only be told apart by the feature type passed with
     * them, as in setHiddenType.
     */
    int SFT_LINE_ROUTE = 0;
    int SFT_ICON_ROUTE_A = 2;
    int SFT_ICON_ROUTE_B = 3;
    /**
     * =================
     * Different modes to work with the map.
     * =================
     */
    int MAP_MODE_NORMAL = 1111;
    int MAP_MODE_BUSTRACKING = 1112;
    int MAP_MODE_TRANSLATION = 1113;
    int MAP_MODE_MARKER = 1114;
    int MAP_MODE_SETPOSITION_CURRENT = 1115;
    int MAP_MODE_SETPOSITION_DESTINATION = 1116;
    int MAP_MODE_NAVIGATION = 1117;
    int MAP_MODE_VICINITY_SEARCH = 1118;
    /**
     * Map modes run from 1111 to 1119, separate from the view mode and feature type codes.
     */
    int MAP_MODE_TOUR = 1119;

    /**
     * ==========================================
     * Initializing the back end of the map.
     * ==========================================
     */
    boolean init(Context context);

    /**
     * ==========================================
     * Views and listeners
     * ==========================================
     */
    View getMapView(Runnable view);

    View getMapView(int renderType, Runnable view);

    void setMapStyleStorageDir(String path);

    View getMapView();

    View getStaticMapView(MapLoadListener listener);

    View getInteractiveMapView(MapLoadListener listener);

    void setMapTapListener(MapTapListener listener);

    void setMapLoadListener(MapLoadListener onMapLoaded);

    void setCameraListener(CameraListener listener);

    /**
     * ==========================================
     * Configuration options.
     * ==========================================
     */
    void setDefaultLevel(int defaultLevel);

    void setLevelHeight(int height);

    int getLevelHeight();

    void setStartPoint(float x, float y, float z);

    int getDefaultLevel();

    /**
     * @return true if the map implementation still needs to be initialized.
     */
    boolean isNeedInit();

    void setLevelCount(int levelCount);

    int getLevelCount();

    /**
     * ==========================================
     * 3D - 2D mode and rotations
     * ==========================================
     */
    void set3DMode(boolean on);

    void set3DMode(boolean on, boolean withAnimation);

    boolean get3DMode();

    void setRotationEnabled(boolean enabled);

    /**
     * ==========================================
     * Select the displayed floor.
     * ==========================================
     */
    void setLevel(int level);

    /**
     * ==========================================
     * move the map and camera
     * ==========================================
     */

    void moveToStartPoint();

    void moveToPosition(float x, float y, float scale, boolean withAnimation);

    void moveToObject(long geoId, boolean withAnimation);

    void moveToObject(long geoId);

    void moveToObjectAtScale(long geoId, float scale);

    void moveToPositionAtScale(float x, float y, float scale, boolean withAnimation);

    void moveToScale(float scale, boolean withAnimation);

    /**
     * ==========================================
     * highlight objects with the given geoId on the map.
     * ==========================================
     */
    void setObjectHighlighted(long geoId, boolean on);

    void setObjectHighlighted(long geoId, boolean highlight, boolean animation);

    void setObjectsHighlighted(long[] geoIds, boolean highlight);

    void setObjectsHighlighted(long[] geoIds, boolean highlight, boolean animate);

    /**
     * ==========================================
     * remove objects with given type from the map.
     * ==========================================
     */

    void setHiddenType(int featureType, int subFeatureType, boolean hidden);

    void setHiddenType(int featureType, boolean hidden);

    /**
     * ==========================================
     * to instance state
     * ==========================================
     */
    void saveInstanceState(Bundle bundle);

    void restoreInstanceState(Bundle bundle);

    /**
     * ==========================================
     * select objects with the given geoId on the map.
     * ==========================================
     */
    void selectObject(long id, boolean animate);

    void selectObject(long id);

    /**
     * ==========================================
     * For marking routes.
     * ==========================================
     */

    long drawLine(List<Vec3> points);

    void removeLine(long lineId);

    long drawRoute(List<RoutePoint> waypoints);

    /**
     * Variant taking an index list and an id besides the waypoints.
     */
    long drawRoute(List<RoutePoint> waypoints, List<Integer> pointsIndex, int id);

    long drawRoute(RoutePoint p1, RoutePoint p2);

    long createPoints(int[] floors, int[] xCoords, int[] yCoords, List<Vec3> mapPoints);

    void deletePoints(long routeId);

    void uploadMapData(String mapDataPath, final String mapStylePath);

    interface MapLoadListener {
        void onInitLoad(MapWrapper instance);

        void onStartLoad();

        void onFinishLoad();
    }

    interface CameraListener {
        void onCameraChanged();
    }


    /**
     * Keeps at most one object highlighted. Each tap with a visible hit clears the previous
     * highlight, highlights the first visible id and calls onGeoIdTap with it. geoId starts at -1,
     * so the first tap passes -1 with false to setObjectHighlighted.
     */
    class SimpleMapTapListener implements MapWrapper.MapTapListener {

        protected long geoId = -1;
        protected MapWrapper mapWrapper;

        public SimpleMapTapListener(MapWrapper mapWrapper) {
            this.mapWrapper = mapWrapper;
        }

        /**
         * Hook called after the highlight has moved to the tapped object; the default does
         * nothing.
         */
        protected void onGeoIdTap(long geoId) {
            // for handling in inher classes
        }

        @Override
        public void onSingleTap(long[] geoIdsAll, long[] geoIdsVisible, Vec3[] clickPoints) {
            // These loops only log; a null array here would throw NullPointerException.
            for (long id : geoIdsVisible) {
                Logs.d("On tap: " + id);
            }
            for (Vec3 point : clickPoints) {
                Logs.d("On tap: " + point);
            }

            // A tap with no visible hit, or with no wrapper, leaves the current highlight as it
            // is. Example: visible ids {42, 17} after an earlier 5 clears 5 and highlights 42.
            if (geoIdsVisible.length > 0 && mapWrapper != null) {
                mapWrapper.setObjectHighlighted(geoId, false);
                geoId = geoIdsVisible[0];
                mapWrapper.setObjectHighlighted(geoId, true);

                onGeoIdTap(geoId);
            }
        }

        /**
         * Clears the remaining highlight, but geoId keeps its value, so a second release clears
         * the same object again.
         */
        public void release() {
            if (mapWrapper != null && geoId != -1) {
                mapWrapper.setObjectHighlighted(geoId, false);
            }
        }
    }

    /**
     * Logs each load stage; subclasses can override only the callbacks they need.
     */
    class SimpleMapLoadListener implements MapWrapper.MapLoadListener {

        @Override
        public void onInitLoad(MapWrapper instance) {
            Logs.d("MAP onInitLoad");
        }

        @Override
        public void onStartLoad() {
            Logs.d("MAP onStartLoad");
        }

        @Override
        public void onFinishLoad() {
            Logs.d("MAP onFinishLoad");

        }
    }

    /**
     * Point with x, y and z; the no-argument constructor gives the origin, which isValid rejects.
     */
    class Vec3 {
        private float _x, _y, _z;

        public Vec3() {
            this._x = 0;
            this._y = 0;
            this._z = 0;
        }

        public Vec3(float x, float y, float z) {
            this._x = x;
            this._y = y;
            this._z = z;
        }

        public float getX() {
            return _x;
        }

        public float getY() {
            return _y;
        }

        public float getZ() {
            return _z;
        }

        @Deprecated
        public void setX(float x) {
            this._x = x;
        }

        @Deprecated
        public void setY(float y) {
            this._y = y;
        }

        @Deprecated
        public void setZ(float z) {
            this._z = z;
        }

        @Override
        public String toString() {
            return "{ " + _x + ", " + _y + ", " + _z + " }";
        }

        /**
         * Treats a zero x or y as unset, so a real point on either axis counts as invalid; z is
         * not checked. {0, 5, 1} is invalid and {3, 5, 0} is valid.
         */
        public boolean isValid() {
            return !(_x == 0 || _y == 0);
        }
    }

    /**
     * x, y and floor point used for routes; it has no setters, so values are fixed at
     * construction.
     */
    class RoutePoint {
        private float _x, _y;
        private int _floor;

        public RoutePoint() {
            _x = 0;
            _y = 0;
            _floor = 0;
        }

        public RoutePoint(float x, float y, int floor) {
            _x = x;
            _y = y;
            _floor = floor;
        }

        public float getX() {
            return _x;
        }

        public float getY() {
            return _y;
        }

        public int getFloor() {
            return _floor;
        }

        @Override
        public String toString() {
            return "{ " + _x + ", " + _y + ", " + _floor + " }";
        }

        /**
         * Same rule as Vec3: a zero x or y is invalid, and the floor is not checked.
         */
        public boolean isValid() {
            return !(_x == 0 || _y == 0);
        }
    }
}
