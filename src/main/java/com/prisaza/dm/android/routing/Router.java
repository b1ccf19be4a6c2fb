/*
 * Wraps a native routing library in static Java methods: each public method passes its arguments
 * unchanged to a private native counterpart and returns that method's int result, and Init also
 * logs its two paths. Point is the immutable x, y and floor value exchanged across that boundary.
 */
package com.prisaza.dm.android.routing;

import android.util.Log;

import java.util.List;

public class Router {

	static final String LOG_TAG = "Router";

	public static class Point {
		private double _x;
		private double _y;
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

	static {
		// The shared C++ runtime is loaded first so that hdmrouting, loaded next, can resolve its
		// symbols against it.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("hdmrouting");
	}

	public static int Init(String mapdataPath, String cachePath) {
		Log.d(LOG_TAG, "Init");
		Log.d(LOG_TAG, "Mapdata: " + mapdataPath);
		Log.d(LOG_TAG, "Caches: " + cachePath);
		return Init_Native(mapdataPath, cachePath);
	}

	private static native int Init_Native(String mapdataPath, String cachePath);
	
	public static int FindPath(Point start, Point end, List<Point> path) {
		return FindPath_Native(start, end, path);
	}
	
	private static native int FindPath_Native(Point start, Point end, List<Point> path);
	
	public static int FindGreedyTSPPath(Point start, List<Point> points, List<Integer> pointsIndex, List<Point> path) {
		return FindGreedyTSPPath_Native(start, points, pointsIndex, path);
	}
	
	private static native int FindGreedyTSPPath_Native(Point start, List<Point> points, List<Integer> pointsIndex, List<Point> path);
}
