/*
 * Implements RouterWrapper by forwarding to the routing library's static Router and converting
 * points both ways between RouterWrapper.Point and the library's Point. init passes both paths
 * straight through and returns the library's result code. Both findPath methods fill a fresh
 * library list, then append the converted result to the caller's path, which is never cleared
 * first, so a reused list keeps its old points.
 */
package de.brirevik.map;

import java.util.ArrayList;
import java.util.List;

public class Router implements RouterWrapper {

    @Override
    public int init(String mapdataPath, String cachePath) {
        return com.prisaza.dm.android.routing.Router.Init(mapdataPath, cachePath);
    }

    @Override
    public int findPath(Point start, Point end, List<Point> path) {
        com.prisaza.dm.android.routing.Router.Point rStart = toRouterPoint(start);
        com.prisaza.dm.android.routing.Router.Point rEnd = toRouterPoint(end);

        List<com.prisaza.dm.android.routing.Router.Point> array = new ArrayList<>();
        int result = com.prisaza.dm.android.routing.Router.FindPath(rStart, rEnd, array);

        for (com.prisaza.dm.android.routing.Router.Point p : array) {
            Point point = toPoint(p);
            path.add(point);
        }
        return result;
    }

    /**
     * Greedy travelling-salesman path from start through the given points; pointsIndex goes to the
     * library unchanged and the library's code is returned.
     */
    @Override
    public int findPath(Point start, List<Point> points, List<Integer> pointsIndex, List<Point> path) {
        com.prisaza.dm.android.routing.Router.Point p = toRouterPoint(start);

        List<com.prisaza.dm.android.routing.Router.Point> rpath = new ArrayList<>();
        List<com.prisaza.dm.android.routing.Router.Point> rpoints = new ArrayList<>();

        for (RouterWrapper.Point point : points) {
            rpoints.add(toRouterPoint(point));
        }

        int res = com.prisaza.dm.android.routing.Router.FindGreedyTSPPath(p, rpoints, pointsIndex, rpath);

        for (com.prisaza.dm.android.routing.Router.Point point : rpath) {
            RouterWrapper.Point pNew = toPoint(point);
            path.add(pNew);
        }

        // Replace the input points with the ones returned by the router.
        points.clear();
        // rpoints is the list that was passed to the library, so points ends up holding its
        // contents after the call, converted back.
        for (com.prisaza.dm.android.routing.Router.Point point : rpoints) {
            RouterWrapper.Point pNew = toPoint(point);
            points.add(pNew);
        }
        return res;
    }

    /**
     * Copies x, y and floor unchanged; toPoint below is the exact reverse.
     */
    private com.prisaza.dm.android.routing.Router.Point toRouterPoint(Point p) {
        double x = p.getX();
        double y = p.getY();
        int f = p.getFloor();

        com.prisaza.dm.android.routing.Router.Point point = new com.prisaza.dm.android.routing.Router.Point(x, y, f);
        return point;
    }

    private Point toPoint(com.prisaza.dm.android.routing.Router.Point p) {
        double x = p.getX();
        double y = p.getY();
        int f = p.getFloor();

        Point point = new Point(x, y, f);
        return point;
    }
}
