// Stand-in for the map engine's MapView: a flat top view that draws the Scene's objects as rectangles, plus lines, points and a spot light.
package com.prisaza.dm.android.mapcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Camera: centre (x, y) in map metres, a zoom "scale" (each step doubles the size; at 4 one metre is
 * one dp) and the level. The eye stands 1000 m / 2^(scale - 4) above the level, levels 10 m apart.
 */
public class MapView extends View {
    private static final float LEVEL_HEIGHT = 10f, MIN_SCALE = 1f, MAX_SCALE = 8f;

    public static class Vec3 {
        private float x, y, z;
        public Vec3(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
        public float getX() { return x; }
        public float getY() { return y; }
        public float getZ() { return z; }
        @Override public String toString() { return "{ " + x + ", " + y + ", " + z + " }"; }
    }

    public static class Camera {
        private final Vec3 eye;
        Camera(Vec3 eye) { this.eye = eye; }
        public Vec3 getEye() { return eye; }
    }

    public interface TapDelegate { void onSingleTap(long[] idsAll, long[] idsVisible, Vec3[] points); }
    public interface LoadDelegate { void onStartLoad(); void onFinishLoad(); }
    public interface CameraDelegate { void onCameraChanged(); }

    private Scene scene;
    private float cx, cy, scale = 4f;
    private int level;
    private boolean panEnabled = true, pinchEnabled = true;
    private long selected = -1, nextId = 1L << 40;
    private final Set<Long> highlighted = new HashSet<Long>();
    private final Map<Long, Vec3[]> lines = new LinkedHashMap<Long, Vec3[]>(), points = new LinkedHashMap<Long, Vec3[]>();
    private float spotX, spotY, spotRadius;
    private int spotColor;
    private com.prisaza.dm.android.mapcore.Visibility.Delegate visibilityDelegate;
    private TapDelegate tapDelegate;
    private LoadDelegate loadDelegate;
    private CameraDelegate cameraDelegate;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cameraPending;
    private final Runnable cameraNotify = new Runnable() {
        @Override public void run() {
            cameraPending = false;
            CameraDelegate d = cameraDelegate;
            if (d != null) d.onCameraChanged();
        }
    };
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;

    public MapView(Context context) {
        super(context);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        text.setTextSize(12 * density());
        text.setTextAlign(Paint.Align.CENTER);
        text.setColor(0xFF333333);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }
            @Override public boolean onSingleTapUp(MotionEvent e) { tap(e.getX(), e.getY()); return true; }
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!panEnabled) return false;
                cx += dx / ppm();
                cy -= dy / ppm();
                cameraChanged();
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector d) {
                if (!pinchEnabled) return false;
                moveToScale(scale + (float) (Math.log(d.getScaleFactor()) / Math.log(2)), false);
                return true;
            }
        });
    }

    // ---- scene, delegates, options
    public void setScene(Scene scene) {
        this.scene = scene;
        invalidate();
        if (scene != null && loadDelegate != null) {
            loadDelegate.onStartLoad();
            loadDelegate.onFinishLoad();
        }
    }

    public void setVisibilityDelegate(com.prisaza.dm.android.mapcore.Visibility.Delegate delegate) { visibilityDelegate = delegate; invalidate(); }
    public void setTapDelegate(TapDelegate delegate) { tapDelegate = delegate; }
    public void setLoadDelegate(LoadDelegate delegate) { loadDelegate = delegate; }
    public void setCameraDelegate(CameraDelegate delegate) { cameraDelegate = delegate; }
    public CameraDelegate getCameraDelegate() { return cameraDelegate; }
    public void setPanEnabled(boolean enabled) { panEnabled = enabled; }
    public void setPinchEnabled(boolean enabled) { pinchEnabled = enabled; }
    /** The top view has no rotation gesture. */
    public void setRotationEnabled(boolean enabled) { }
    /** The top view is drawn without tilt. */
    public void setRotateYTop(float angle, boolean animated) { }
    public void setRotateYBottom(float angle, boolean animated) { }

    // ---- camera (moves are immediate; animated is accepted)
    public void setLevel(int level) { this.level = level; cameraChanged(); }

    public Camera getCamera() { return new Camera(new Vec3(cx, cy, eyeZ())); }

    public void moveToPositionAtScale(float x, float y, float scale, boolean animated) {
        cx = x; cy = y;
        moveToScale(scale, animated);
    }

    /** z is the eye height; a z at or below the current level keeps the scale. */
    public void moveToPosition(float x, float y, float z, boolean animated) {
        cx = x; cy = y;
        float above = z - level * LEVEL_HEIGHT;
        if (above > 0) scale = clamp(4f + (float) (Math.log(1000f / above) / Math.log(2)));
        cameraChanged();
    }

    public void moveToScale(float scale, boolean animated) {
        this.scale = clamp(scale);
        cameraChanged();
    }

    public void moveToObject(long id) { moveToObjects(new long[]{id}, false); }
    public void moveToObject(long id, boolean animated) { moveToObjects(new long[]{id}, animated); }
    public void moveToObjects(long[] ids) { moveToObjects(ids, false); }

    /** Centres the bounds of the objects, lines and point groups with these ids and zooms so they fit. */
    public void moveToObjects(long[] ids, boolean animated) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (long id : ids) {
            int i = scene == null ? -1 : scene.indexOf(id);
            List<Vec3> vs = new ArrayList<Vec3>();
            if (i >= 0) {
                vs.add(new Vec3(scene.x[i] - scene.w[i] / 2, scene.y[i] - scene.h[i] / 2, 0));
                vs.add(new Vec3(scene.x[i] + scene.w[i] / 2, scene.y[i] + scene.h[i] / 2, 0));
            }
            Vec3[] o = lines.containsKey(id) ? lines.get(id) : points.get(id);
            if (o != null) for (Vec3 v : o) vs.add(v);
            for (Vec3 v : vs) {
                minX = Math.min(minX, v.x); maxX = Math.max(maxX, v.x);
                minY = Math.min(minY, v.y); maxY = Math.max(maxY, v.y);
            }
        }
        if (minX > maxX) return;
        cx = (minX + maxX) / 2; cy = (minY + maxY) / 2;
        if (getWidth() > 0 && getHeight() > 0) {
            float fit = Math.min(getWidth() / ((maxX - minX) * 1.5f + 1e-3f), getHeight() / ((maxY - minY) * 1.5f + 1e-3f));
            scale = clamp(4f + (float) (Math.log(fit / density()) / Math.log(2)));
        }
        cameraChanged();
    }

    public MapViewState getState() { return new MapViewState(cx, cy, scale, level); }

    public void setState(MapViewState state) {
        if (state == null) return;
        cx = state.x; cy = state.y; scale = state.scale; level = state.level;
        cameraChanged();
    }

    /** World (x, y, z) to view pixels in place; z becomes the distance below the eye. */
    public void projectPoints(Vec3[] vs) {
        float p = ppm(), ez = eyeZ();
        for (Vec3 v : vs) {
            if (v == null) continue;
            v.x = getWidth() / 2f + (v.x - cx) * p;
            v.y = getHeight() / 2f - (v.y - cy) * p;
            v.z = ez - v.z;
        }
    }

    // ---- highlight and selection
    public void selectObject(long id) { selectObject(id, false); }
    public void selectObject(long id, boolean animated) { selected = id; invalidate(); }
    public void setObjectHighlighted(long id, boolean value) { setObjectsHighlighted(new long[]{id}, value, false); }
    public void setObjectHighlighted(long id, boolean value, boolean animated) { setObjectsHighlighted(new long[]{id}, value, animated); }
    public void setObjectsHighlighted(long[] ids, boolean value) { setObjectsHighlighted(ids, value, false); }

    public void setObjectsHighlighted(long[] ids, boolean value, boolean animated) {
        for (long id : ids) {
            if (value) highlighted.add(id); else highlighted.remove(id);
        }
        invalidate();
    }

    // ---- lines, points, spot light
    public long createLine(int level, int type, int subtype, Vec3[] vs) {
        long id = nextId++;
        lines.put(id, copy(vs));
        invalidate();
        return id;
    }

    public void deleteLine(long id) { lines.remove(id); invalidate(); }

    public long createPoints(int[] levels, int[] types, int[] subtypes, Vec3[] vs) {
        long id = nextId++;
        points.put(id, copy(vs));
        invalidate();
        return id;
    }

    public void deletePoints(long id) { points.remove(id); invalidate(); }

    public void setSpotLightPosition(float x, float y, float z) { spotX = x; spotY = y; invalidate(); }

    public void setSpotLightColor(float r, float g, float b, float a) {
        spotColor = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
        invalidate();
    }

    /** radius in metres; a zero radius or intensity switches the light off. */
    public void setSpotLightParams(float radius, float inner, float outer, float intensity) {
        spotRadius = intensity > 0 ? radius : 0;
        invalidate();
    }

    // ---- drawing and touch
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Scene s = scene;
        int[] vis = visibility();
        float p = ppm(), d = density();
        stroke.setStrokeWidth(d);
        for (int i = 0; i < vis.length; i++) {
            if ((vis[i] & 0x0F) == 0) continue;
            float l = sx(s.x[i] - s.w[i] / 2), r = sx(s.x[i] + s.w[i] / 2), t = sy(s.y[i] + s.h[i] / 2), b = sy(s.y[i] - s.h[i] / 2);
            if (r < 0 || l > getWidth() || b < 0 || t > getHeight()) continue;
            long id = s.ids[i];
            fill.setColor(id == selected ? 0xFF1E88E5 : highlighted.contains(id) ? 0xFFFFB300 : s.types[i] == 1 ? 0xFFDDE3EA : 0xFFFFFFFF);
            stroke.setColor(0xFF8899AA);
            canvas.drawRect(l, t, r, b, fill);
            canvas.drawRect(l, t, r, b, stroke);
            String name = s.names[i];
            if (name != null && text.measureText(name) < r - l && text.getTextSize() < b - t) {
                canvas.drawText(name, (l + r) / 2, s.types[i] == 1 ? t + text.getTextSize() * 1.2f : (t + b + text.getTextSize() * 0.7f) / 2, text);
            }
        }
        if (spotRadius > 0) {
            fill.setColor(spotColor);
            canvas.drawCircle(sx(spotX), sy(spotY), Math.max(spotRadius * p, 4 * d), fill);
        }
        stroke.setColor(0xFF1E88E5);
        stroke.setStrokeWidth(5 * d);
        for (Vec3[] o : lines.values()) {
            Path path = new Path();
            for (int i = 0; i < o.length; i++) {
                if (i == 0) path.moveTo(sx(o[i].x), sy(o[i].y));
                else path.lineTo(sx(o[i].x), sy(o[i].y));
            }
            canvas.drawPath(path, stroke);
        }
        fill.setColor(0xFFE53935);
        for (Vec3[] o : points.values()) {
            for (Vec3 v : o) canvas.drawCircle(sx(v.x), sy(v.y), 6 * d, fill);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    /** Reports every object under the tap (smallest first) and, separately, those drawn. */
    private void tap(float x, float y) {
        TapDelegate delegate = tapDelegate;
        Scene s = scene;
        if (delegate == null) return;
        float wx = cx + (x - getWidth() / 2f) / ppm(), wy = cy - (y - getHeight() / 2f) / ppm();
        int[] vis = visibility();
        List<Integer> hits = new ArrayList<Integer>();
        for (int i = 0; i < vis.length; i++) {
            if (Math.abs(wx - s.x[i]) > s.w[i] / 2 || Math.abs(wy - s.y[i]) > s.h[i] / 2) continue;
            int k = 0;
            while (k < hits.size() && s.w[hits.get(k)] * s.h[hits.get(k)] <= s.w[i] * s.h[i]) k++;
            hits.add(k, i);
        }
        List<Long> visible = new ArrayList<Long>();
        long[] all = new long[hits.size()];
        for (int k = 0; k < all.length; k++) {
            all[k] = s.ids[hits.get(k)];
            if ((vis[hits.get(k)] & 0x0F) != 0) visible.add(all[k]);
        }
        long[] shown = new long[visible.size()];
        for (int k = 0; k < shown.length; k++) shown[k] = visible.get(k);
        delegate.onSingleTap(all, shown, new Vec3[]{new Vec3(wx, wy, level * LEVEL_HEIGHT)});
    }

    /** Runs the visibility delegate over the scene's objects; without one, the current level is shown. */
    private int[] visibility() {
        Scene s = scene;
        int n = s == null ? 0 : s.count;
        int[] vis = new int[n];
        com.prisaza.dm.android.mapcore.Visibility.Delegate delegate = visibilityDelegate;
        if (delegate == null) {
            for (int i = 0; i < n; i++) vis[i] = s.levels[i] == level ? 0x1F : 0;
            return vis;
        }
        com.prisaza.dm.android.mapcore.Visibility.ObjectsQuery q = new com.prisaza.dm.android.mapcore.Visibility.ObjectsQuery();
        q.world.level = level;
        com.prisaza.dm.android.mapcore.Visibility.Objects o = q.objects;
        o.count = n;
        o.level = new int[n];
        o.type = new short[n];
        o.subtype = new short[n];
        o.distanceSqr = new float[n];
        o.visibility = vis;
        float ez = eyeZ();
        for (int i = 0; i < n; i++) {
            o.level[i] = s.levels[i];
            o.type[i] = s.types[i];
            float dx = s.x[i] - cx, dy = s.y[i] - cy, dz = ez - s.levels[i] * LEVEL_HEIGHT;
            o.distanceSqr[i] = dx * dx + dy * dy + dz * dz;
            vis[i] = 0x1F;
        }
        delegate.beforeStart(q);
        try {
            delegate.process(q);
        } finally {
            delegate.afterFinish(q);
        }
        return vis;
    }

    private void cameraChanged() {
        invalidate();
        if (!cameraPending) {
            cameraPending = true;
            main.post(cameraNotify);
        }
    }

    private static Vec3[] copy(Vec3[] vs) {
        Vec3[] out = new Vec3[vs.length];
        for (int i = 0; i < vs.length; i++) out[i] = new Vec3(vs[i].x, vs[i].y, vs[i].z);
        return out;
    }

    private float clamp(float s) { return Math.max(MIN_SCALE, Math.min(MAX_SCALE, s)); }
    private float density() { return getResources().getDisplayMetrics().density; }
    private float ppm() { return density() * (float) Math.pow(2, scale - 4); }
    private float eyeZ() { return level * LEVEL_HEIGHT + 1000f / (float) Math.pow(2, scale - 4); }
    private float sx(float x) { return getWidth() / 2f + (x - cx) * ppm(); }
    private float sy(float y) { return getHeight() / 2f - (y - cy) * ppm(); }
}
