/*
 * Routing contract: init with a map data path and a cache path, then find paths between
 * floor-aware points, either from a start to an end or from a start through several points.
 * Results are added to a list the caller supplies. Point is an x, y and floor value with no
 * setters.
 */
package de.brirevik.map;

import java.util.List;

public interface RouterWrapper {
    String LOG_TAG = "Router";

    /**
     * ==========================================
     * Initializing the back end of the router.
     * ==========================================
     * @return the result code of the routing back end
     */
    int init(String mapdataPath, String cachePath);

    /**
     * Returns the back end's result code; the route is added to path.
     */
    int findPath(Point start, Point end, List<Point> path);

    int findPath(Point start, List<Point> points, List<Integer> pointsIndex, List<Point> path);

    class Point {
        private double _x, _y;
        private int _floor;

        public Point(double x, double y, int floor) {
            _x = x;
            _y = y;
            _floor = floor;
        }

        public double getX() {
            return _x;
        }

        public double getY() {
            return _y;
        }

        public int getFloor() {
            return _floor;
        }

        @Override
        public String toString() {
            return "{ " + _x + ", " + _y + ", " + _floor + " }";
        }
    }
}
