/*
 * Wraps a map core view and a router behind MapWrapper. Map data and styling files are registered
 * with an AssetsManager, a Scene is built from them and attached to one lazily created MapView,
 * and camera, selection, drawing and routing calls go to that view. init must run first, since it
 * stores the context and creates the AssetsManager that uploads, scene building and router setup
 * all use. Scene and router setup each have a worker-thread variant, which posts completion to the
 * caller's looper, and a synchronous variant, tracked by static flags. A nested delegate decides
 * each object's visibility from level, type and squared camera distance under a lock.
 */
package de.brirevik.map;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.prisaza.dm.android.mapcore.AssetsManager;
import com.prisaza.dm.android.mapcore.MapViewState;
import com.prisaza.dm.android.mapcore.Scene;
import com.prisaza.dm.android.mapcore.Visibility;

import de.brirevik.data.util.Logs;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class MapManager implements MapWrapper {
    protected static final String TAG = "Map";
    /**
     * Set only after a Scene has been built; in the async path this happens in the looper
     * callback. While it is true, initScene and initSceneSync return without work, so both reinit
     * methods clear it first.
     */
    protected static volatile boolean isSceneInit = false;
    /**
     * Set once the router has a database and cache path. While it or isRouterInitWork is true,
     * initRouter and initRouterSync return at once.
     */
    protected static boolean isRouterInit = false;
    /**
     * True from just before the router worker starts until the posted callback runs on the looper.
     * A second initRouter call in that window returns early.
     */
    protected static volatile boolean isRouterInitWork = false;
    /**
     * True from just before the scene worker starts until that worker ends, even if the Scene
     * constructor throws. getMapView polls it to know when _scene may be attached.
     */
    protected static volatile boolean isSceneInitWork = false;
    private static final float ANGLE_TOP_2D = 0;
    private static final float ANGLE_BOTTOM_2D = 0;
    private static final float ANGLE_TOP_3D = 0;
    /**
     * Only the 3D bottom angle differs from zero, so switching between 2D and 3D changes just the
     * value passed to setRotateYBottom.
     */
    private static final float ANGLE_BOTTOM_3D = 0.94247782f;
    protected static final String KEY_MAP_VIEW_STATE = "KEY_MAP_VIEW_STATE";
    /**
     * Map units per floor. A floor index becomes a z height as floor * levelHeight + levelOffset,
     * and the visibility delegate uses it to measure the camera's height above the shown level.
     */
    protected static int levelHeight = 10;
    /**
     * Added to every z derived from a floor. With the defaults, floor 2 becomes 2 * 10 + 1.2 =
     * 21.2.
     */
    protected static float levelOffset = 1.2f;
    /**
     * Single shared instance, created lazily by getInstance; the constructor is private.
     */
    private static MapManager instance;
    private AssetsManager assetsManager;
    /**
     * Resource name under which the map database is registered with and looked up in the
     * AssetsManager. isNeedInit and both router setups check whether it has a path.
     */
    public static String filename = "mapdata.sqlite3";
    /**
     * Prefix for styling resource names. Uploaded styling files are registered as mapstyleDir +
     * "/" + name, and textures are probed under it in the APK assets.
     */
    public static String mapstyleDir = "mapstyling";
    /**
     * Absolute directory of uploaded styling files, set through setMapStyleStorageDir.
     * getTextureFiles checks it for texture files alongside the assets; it stays empty until an
     * upload or an explicit set.
     */
    public static String mapstyleStorageDir = "";
    protected Context _context = null;
    protected MapView _mapView = null;
    private Scene _scene;
    /**
     * Level applied to each view that getMapView configures. It is 0 until setDefaultLevel is
     * called.
     */
    private int defaultLevel;

    private MapManager() {
    }

    private static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    private static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    private static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    private static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static MapManager getInstance() {
        if (instance == null) {
            instance = new MapManager();
        }
        return instance;
    }

    /**
     * Keeps the application context only when this call creates the instance. If the instance
     * already exists, the given context is ignored.
     */
    public static MapManager getInstance(Context context) {
        if (instance == null) {
            instance = new MapManager();
            if (context != null) instance._context = context.getApplicationContext();
        }
        return instance;
    }

    @Override
    public boolean init(Context context) {
        _context = context;
        if (assetsManager == null) {
            assetsManager = new AssetsManager(context);
        }
        initRouter();
        return true;
    }

    @Override
    public void setRotationEnabled(boolean enabled) {
        // Like the pan and pinch setters below, this only stores the flag. A view receives it the
        // next time getMapView configures one.
        rotationEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setPinchEnabled(boolean enabled) {
        pinchEnabled = enabled;
    }

    @Override
    public boolean isNeedInit() {
        // True only when an AssetsManager exists but has no path for the map database. Before
        // init, with no AssetsManager, it returns false.
        boolean ret = false;
        if (assetsManager != null) {
            String dataPath = assetsManager.getResourcePath(filename);
            ret = TextUtils.isEmpty(dataPath);
        }
        return ret;
    }

    @Override
    public void setMapStyleStorageDir(String path) {
        // File.getAbsolutePath resolves a relative path against the process working directory. The
        // result lands in a static field that getTextureFiles reads.
        File f = new File(path);
        mapstyleStorageDir = f.getAbsolutePath();
    }

    @DebugLog
    public void reinit() {
        if (_mapView != null) {
            _mapView.setScene(null);
        }
        if (_scene != null) {
            _scene.dispose();
        }
        _scene = null;
        isSceneInit = false;
        initScene();

        isRouterInit = false;
        initRouter();
    }

    @DebugLog
    public void reinitSync() {
        if (_mapView != null) {
            _mapView.setScene(null);
        }
        if (_scene != null) {
            _scene.dispose();
        }
        _scene = null;
        isSceneInit = false;
        initSceneSync();
        if (_mapView != null) {
            _mapView.setScene(_scene);
        }

        isRouterInit = false;
        initRouterSync();
    }

    @Override
    @DebugLog
    public void uploadMapData(String mapdataFile, String mapstyleDir) {
        Logs.d(TAG, "UPLOAD "+mapdataFile);
        Logs.d(TAG, "UPLOAD "+mapstyleDir);
        if (assetsManager == null) return;

        File file = new File(mapdataFile);
        if (file.exists()) {
            assetsManager.uploadResource(filename, mapdataFile);
        }

        File f = new File(mapstyleDir);
        if (f.exists()) {
            // Remembered so that getTextureFiles can find texture files uploaded from this
            // directory.
            setMapStyleStorageDir(f.getAbsolutePath());
            File[] files = f.listFiles();
            // File.listFiles returns null when the path is not a directory or cannot be read; in
            // that case nothing is registered.
            if (files != null && assetsManager != null) {
                for (File ff : files) {
                    String path = ff.getAbsolutePath();
                    // The parameter shadows the static field, so the resource prefix is taken
                    // explicitly from MapManager.mapstyleDir rather than from the caller's path.
                    String name = MapManager.mapstyleDir + "/" + ff.getName();
                    assetsManager.uploadResource(name, path);
                }
            }
        }
    }

    /**
     * Blocks the calling thread for the upload, the whole Scene construction and the router
     * initialisation.
     */
    public void uploadMapDataSync(final String mapdataFile, final String mapstyleDir) {
        uploadMapData(mapdataFile, mapstyleDir);
        reinitSync();
    }

    /**
     * The Scene is built on a new thread, and completion is posted to the calling thread's looper,
     * where isSceneInit is set and the Scene is attached to the current view. Nothing happens if a
     * Scene already exists, if setup is running or if it has finished.
     */
    @DebugLog
    protected void initScene() {
        if (!isSceneInit) {
            boolean isSceneInitWork = MapManager.isSceneInitWork;
            try {
                if (!isSceneInitWork && _scene == null) {
                    String locale = "en";
                    try {
                        Resources res = _context.getResources();
                        // The locale falls back to "en" when the context has no resources or no
                        // locale, and also when reading them throws.
                        if (res != null && res.getConfiguration().locale != null) {
                            locale = res.getConfiguration().locale.getLanguage();
                        }
                        Log.v(TAG, "Init with locale:" + locale);
                    } catch (Exception e) {
                        locale = "en";
                        Log.v(TAG, "Error finding locale... using 'en'");
                    }
                    final String localeName = locale;

                    // The Handler is bound to the caller's looper, so completion runs on the
                    // thread that asked for setup.
                    final Handler handler = new Handler(Looper.myLooper());
                    // The flag is set before the thread starts. getMapView calls this method and
                    // then starts polling, so it sees setup as running from the start.
                    MapManager.isSceneInitWork = true;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // All asset names here are fixed literals; only the locale and the
                                // texture list vary. The texture list is computed on the worker
                                // thread.
                                _scene = new Scene(assetsManager,
                                        new Scene.RawData(localeName, "mapdata.sqlite3", "mapstyling/map_extrude.plist"),
                                        new Scene.Materials(new String[]{"mapstyling/map_materials.plist", "mapstyling/map_materials_default.plist"}, "mapstyling/map_type_icons.plist"),
                                        new Scene.Font("mapstyling/map_font.plist", "mapstyling/map_font.pvr"),
                                        new Scene.Textures("mapstyling/map_icons.plist", getTextureFiles())
                                );

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isSceneInit = true;
                                        if (_mapView != null) {
                                            _mapView.setScene(_scene);
                                        }
                                    }
                                });
                            } finally {
                                // Cleared in finally so a throwing Scene constructor cannot leave
                                // the flag stuck; _scene then stays null and isSceneInit false, so
                                // a later call retries. After a successful build, _scene is
                                // already assigned here, but isSceneInit changes only when the
                                // posted callback runs.
                                MapManager.isSceneInitWork = false;
                            }
                        }
                    }).start();
                }
            } catch (RuntimeException e) {
                Logs.e(e);
            }
        }
    }

    /**
     * Synchronous counterpart of initScene. It builds on the calling thread and sets isSceneInit
     * itself, but leaves attaching the Scene to the caller, as reinitSync does. It skips work
     * while async setup is running.
     */
    protected void initSceneSync() {
        if (!isSceneInit) {
            boolean isSceneInitWork = MapManager.isSceneInitWork;
            if (!isSceneInitWork && _scene == null) {
                String locale = "en";
                try {
                    Resources res = _context.getResources();
                    if (res != null && res.getConfiguration().locale != null) {
                        locale = res.getConfiguration().locale.getLanguage();
                    }
                    Log.v(TAG, "Init with locale:" + locale);
                } catch (Exception e) {
                    locale = "en";
                    Log.v(TAG, "Error finding locale... using 'en'");
                }

                // The texture list is computed once and used both for the logged paths and for the
                // Scene.
                String textures[] = getTextureFiles();
                for (String tx : textures) {
                    String path = assetsManager.getResourcePath(tx);
                    Logs.d("Assets Texture File " + tx + "   " + path);
                }

                _scene = new Scene(assetsManager,
                        new Scene.RawData(locale, "mapdata.sqlite3", "mapstyling/map_extrude.plist"),
                        new Scene.Materials(new String[]{"mapstyling/map_materials.plist", "mapstyling/map_materials_default.plist"}, "mapstyling/map_type_icons.plist"),
                        new Scene.Font("mapstyling/map_font.plist", "mapstyling/map_font.pvr"),
                        new Scene.Textures("mapstyling/map_icons.plist", textures)
                );

                isSceneInit = true;
            }
        }
    }

    /**
     * The router is initialised on a worker thread with the database path and a cache directory:
     * the external cache, or the internal cache when the external one is unavailable. Nothing
     * starts until the database is registered, and the flags stay clear, so a call after an upload
     * can still start setup.
     */
    @DebugLog
    protected void initRouter() {
        if (isRouterInit || isRouterInitWork) return;

        File cacheDir =  _context.getExternalCacheDir();
        if (cacheDir == null) cacheDir = _context.getCacheDir();

        final String cachePath = cacheDir.getAbsolutePath();
        if (assetsManager != null) {
            try {
                final String dataPath = assetsManager.getResourcePath(filename);
                if (!TextUtils.isEmpty(cachePath) && !TextUtils.isEmpty(dataPath)) {
                    // new Handler() without arguments throws on a thread that has no Looper, so
                    // the main looper is used there instead.
                    final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
                    // Set before the thread starts so that a second call made during setup returns
                    // early.
                    isRouterInitWork = true;
                    new Thread(new Runnable() {
                        public void run() {
                            // Runs on the worker thread. Both flags change only afterwards, on the
                            // looper thread, through the posted callback.
                            routerWrapper.init(dataPath, cachePath);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isRouterInit = true;
                                    isRouterInitWork = false;
                                }
                            });
                        }
                    }).start();
                }
            } catch (RuntimeException exception) {
                Logs.e(exception);
            }
        }
    }

    /**
     * Blocks until the router is initialised and sets isRouterInit directly. It never touches
     * isRouterInitWork, so it still returns early while an async setup is pending.
     */
    protected void initRouterSync() {
        if (isRouterInit || isRouterInitWork) return;

        File cacheDir =  _context.getExternalCacheDir();
        if (cacheDir == null) cacheDir = _context.getCacheDir();

        final String cachePath = cacheDir.getAbsolutePath();
        if (assetsManager != null) {
            try {
                final String dataPath = assetsManager.getResourcePath(filename);
                if (!TextUtils.isEmpty(cachePath) && !TextUtils.isEmpty(dataPath)) {
                    routerWrapper.init(dataPath, cachePath);
                    isRouterInit = true;
                }
            } catch (RuntimeException exception) {
                Logs.e(exception);
            }
        }
    }

    /**
     * Called once, from the _typeVisibilityDelegate field initializer, while the instance is being
     * constructed.
     */
    protected TypeVisibilityDelegate getVisibilityDelegate() {
        return new TypeVisibilityDelegate();
    }

    /**
     * Gibt das Array von Textur-Namen zurück.
     */
    protected String[] getTextureFiles() {
        // Always starts with texture-0, then probes texture-1, texture-2 and so on below 1000.
        // Each index found as a non-empty asset or as a file in mapstyleStorageDir is added, and
        // probing stops at the first index found in neither. Example: assets hold 1 and 2 and
        // storage holds 3, giving 0 to 3; texture-5 is ignored when 4 is absent. Without an
        // AssetManager only texture-0 is returned.
        List<String> files = new ArrayList<String>();
        files.add("mapstyling/texture-0.pvr");

        AssetManager am = null;
        try {
            am = _context.getResources().getAssets();
        } catch (Exception e) {
        }
        if (am != null) {
            for (int i = 1; i < 1000; i++) {
                boolean isAssets = false;
                boolean isStorage = false;
                String s = "texture-" + i + ".pvr";
                File f = new File(mapstyleStorageDir + "/"+s);
                if (f.exists()) {
                    isStorage = true;
                }
                try {
                    // openFd throws for an absent asset, and also for a compressed one; either
                    // case counts as not found in the assets.
                    AssetFileDescriptor fd = am.openFd(mapstyleDir + "/" + s);
                    if (fd.getLength() > 0) {
                        isAssets = true;
                    }
                    fd.close();
                } catch (NullPointerException | IOException e) {
                }

                if (isAssets || isStorage) {
                    // The same name is added whether the file was found in the assets or in
                    // storage.
                    files.add(mapstyleDir + "/" + s);
                } else break;
            }
        }

        String[] array = new String[files.size()];
        return files.toArray(array);
    }

    @Override
    public View getMapView() {
        // 1111 is passed as the mode; any mode other than 1112 takes the default branch of the
        // private getMapView.
        return getMapView(1111, null);
    }

    @Override
    public View getMapView(Runnable postSceneInitRunnable) {
        return getMapView(1111, postSceneInitRunnable);
    }

    /**
     * Sets the shared view up as a fixed 2D map. The 2D mode and the gesture flags are stored
     * first, so the getMapView call at the end applies them. The listener's onInitLoad runs before
     * that configuration.
     */
    @Override
    public View getStaticMapView(MapLoadListener listener) {
        if (_mapView == null)  _mapView = new MapView(_context);

        set3DMode(false);
        setRotationEnabled(false);
        setPanEnabled(false);
        setPinchEnabled(false);

        setMapLoadListener(listener);

        if (listener != null) {
            listener.onInitLoad(this);
        }

        return getMapView(_mapView, 1111, null);
    }

    /**
     * Interactive counterpart of getStaticMapView, with 3D mode and all gestures turned on before
     * the view is configured.
     */
    @Override
    public View getInteractiveMapView(MapLoadListener listener) {
        if (_mapView == null)  _mapView = new MapView(_context);

        set3DMode(true);
        setRotationEnabled(true);
        setPanEnabled(true);
        setPinchEnabled(true);

        setMapLoadListener(listener);

        if (listener != null) {
            listener.onInitLoad(this);
        }

        return getMapView(_mapView, 1111, null);
    }

    @Override
    public View getMapView(int mode, Runnable postSceneInitRunnable) {
        // The view is created on first use; later calls reconfigure the same view.
        if (_mapView == null)  _mapView = new MapView(_context);
        return getMapView(_mapView, mode, postSceneInitRunnable);
    }

    /**
     * Applies the mode's type visibility, fixed distance ranges, stored gestures, default level,
     * 2D/3D angles and stored listeners to the view. If there is no Scene it starts scene setup,
     * then waits off-thread for setup before attaching the Scene and running postSceneInitRunnable
     * on the caller's looper. The view is returned at once.
     */
    private MapView getMapView(MapView mapView, int mode, Runnable postSceneInitRunnable) {
        if (mapView == null) return null;

        // Mode 1112 shows type 8 subtype 1 and type 21 subtype 4 and turns pinch off; any other
        // mode hides them and turns pinch on. The stored pinchEnabled replaces that pinch setting
        // a few lines below, so only the visibility choice remains.
        switch (mode) {
            case 1112:
                mapView.setPinchEnabled(false);
                _typeVisibilityDelegate.setTypeHidden(8, 1, false);
                _typeVisibilityDelegate.setTypeHidden(21, 4, false);
                break;

            default:
                mapView.setPinchEnabled(true);
                _typeVisibilityDelegate.setTypeHidden(8, 1, true);
                _typeVisibilityDelegate.setTypeHidden(21, 4, true);
                break;
        }

        // Ranges are squared because the delegate compares them with the squared camera height
        // above the level. Types 6, 7 and 25 show within 450 units and type 22 from 450 units up.
        // With the camera 500 units up, 250000 exceeds 202500, so type 6 is hidden and type 22 is
        // in range.
        _typeVisibilityDelegate.setTypeDistance(6, Float.NEGATIVE_INFINITY, 450.f * 450.f);
        _typeVisibilityDelegate.setTypeDistance(7, Float.NEGATIVE_INFINITY, 450.f * 450.f);
        _typeVisibilityDelegate.setTypeDistance(22, 450.f * 450.f, Float.POSITIVE_INFINITY);
        _typeVisibilityDelegate.setTypeDistance(25, Float.NEGATIVE_INFINITY, 450.f * 450.f);

        // Type/subtype ranges are checked only after the type's own range passes, so they can
        // narrow the visible band but never widen it.
        _typeVisibilityDelegate.setTypeDistance(8, 26, Float.NEGATIVE_INFINITY, 900.f * 900.f);
        _typeVisibilityDelegate.setTypeDistance(8, 25, Float.NEGATIVE_INFINITY, 1800.f * 1800.f);

        _typeVisibilityDelegate.setTypeDistance(5, 20, Float.NEGATIVE_INFINITY, 1800.f * 1800.f);


        mapView.setVisibilityDelegate(_typeVisibilityDelegate);

        mapView.setRotationEnabled(rotationEnabled);
        mapView.setPanEnabled(panEnabled);
        mapView.setPinchEnabled(pinchEnabled);

        mapView.setLevel(defaultLevel);

        // Not animated, so a freshly configured view gets its angles at once.
        set3DMap(mapView, is3Dmap, false);

        // Re-installs the stored listeners on this view, so listeners set before the view existed
        // still take effect.
        setMapLoadListener(mapView, mMapLoadListener);
        setMapTapListener(mapView, mMapTapListener);
        setCameraListener(mapView, mCameraListener);

        // initScene runs before the poller thread starts, so isSceneInitWork is already true if
        // setup began.
        if (_scene == null) initScene();

        final Handler handler = new Handler(Looper.myLooper());
        final MapView view = mapView;
        // wait for a running scene init before attaching the scene
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Checks every 100 ms. If no setup is running, because it finished, failed or
                // never started, the post happens at once with whatever _scene holds.
                while (isSceneInitWork) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posting to the caller's handler puts setScene and the runnable on the thread
                // that asked for the view.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setScene(_scene);
                        if (postSceneInitRunnable != null) postSceneInitRunnable.run();
                    }
                });
            }
        }).start();

        return mapView;
    }


//--------------------------------------------------------------------------------------
////  Методы для кастомизации камеры на старте карты
//--------------------------------------------------------------------------------------
    // Точка камеры на старте
    float start_x = 555078.6f;

    float start_y = 5797401.5f;

    float start_scale = 4.15f;

// Границы карты
    float map_bounds_x_min = 550800.6f;
    float map_bounds_x_max = 558927.44f;
    float map_bounds_y_min = 5793272.5f;
    float map_bounds_y_max = 5800853.5f;

    /**
     * Stored view settings that getMapView applies. is3Dmap is also pushed directly by set3DMode.
     */
    protected boolean is3Dmap = true;
    protected boolean rotationEnabled = true;
    protected boolean panEnabled = true;
    protected boolean pinchEnabled = true;

    /**
     * Передвигает камеру к стартовой точке
     */
    @Override
    public void moveToStartPoint() {
        // A start_x of -1 disables the jump, so setStartPoint(-1, ...) turns it off. Nothing
        // happens until a view exists.
        if (start_x!=-1 && _mapView != null) {
            // Передвиньте камеру без анимации
            _mapView.moveToPositionAtScale(start_x, start_y, start_scale, false);
        }
    }

    public void deleteLastRoute() {
        // Removes every line tracked in _lineIds, which holds route lines only. Lines from
        // drawLine are not tracked and stay until removeLine.
        for (Long lineId : _lineIds) {
            _mapView.deleteLine(lineId);
        }
        _lineIds.clear();
    }

//--------------------------------------------------------------------------------------
////  Методы для отрисовки маршрутов
//--------------------------------------------------------------------------------------
    private List<Long> _lineIds = new ArrayList<Long>();
    /**
     * Shared by the router setup methods, which call init, and by both route helpers, which call
     * findPath.
     */
    RouterWrapper routerWrapper = new Router();

    @Override
    public long drawRoute(RoutePoint start, RoutePoint end) {
        List<RoutePoint> routePoints = new ArrayList<RoutePoint>();
        routePoints.add(start);
        routePoints.add(end);
        return drawRoute(routePoints);
    }

    /**
     * Gets a router path for each pair of consecutive waypoints, joins them, and draws one
     * polyline per run of equal floor. The previous route lines are replaced, and the result is
     * the number of lines drawn. Fewer than two waypoints, or a null list, returns -1 without
     * touching the view.
     */
    @Override
    public long drawRoute(List<RoutePoint> routePoints) {
        long route = -1;
        if (routePoints == null || routePoints.size() < 2) return route;

        List<RoutePoint> path = new ArrayList<RoutePoint>();
        for (int i = 0; i < routePoints.size()-1; i++) {
            RoutePoint from = routePoints.get(i);
            RoutePoint to = routePoints.get(i + 1);
            List<RoutePoint> array = route(from, to);

            // Index 0 is skipped for every leg after the first. For waypoints A, B and C, leg A→B
            // contributes all its points and leg B→C contributes from its second point on.
            int j = 0;
            if (i !=0 ) j = 1;
            for (; j < array.size(); j++) {
                path.add(array.get(j));
            }
        }

        List<ArrayList<MapView.Vec3>> level_paths = new ArrayList<ArrayList<MapView.Vec3>>();
        List<Integer> level_floor = new ArrayList<Integer>();

        ArrayList<MapView.Vec3> points = new ArrayList<MapView.Vec3>();
        // Integer.MIN_VALUE as the start value makes the first point always open a group. A return
        // to an earlier floor opens a new group, so floors 0,0,1,1,0 give three lines on levels 0,
        // 1 and 0.
        int floor = Integer.MIN_VALUE;
        for (RoutePoint p : path) {
            MapView.Vec3 vec = toMapViewVec3(p);

            if (floor != p.getFloor()) {
                floor = p.getFloor();
                points = new ArrayList<MapView.Vec3>();
                level_floor.add(floor);
                level_paths.add(points);
            }
            points.add(vec);
            logInfo("Route point: "+p+" Map point: "+vec);
        }
        // The old route is removed only after the new path has been computed and grouped.
        deleteLastRoute();
        for (int i = 0; i < level_floor.size() && i < level_paths.size(); i++) {
            int level = level_floor.get(i);
            points = level_paths.get(i);

            if (points.size() > 0) {
                MapView.Vec3[] array = new MapView.Vec3[points.size()];
                route = _mapView.createLine(level, 201, 0, points.toArray(array));
                _lineIds.add(route);
            }
        }

        // Returns the count of lines, 3 in the example above, rather than the last id in route.
        return _lineIds.size();
    }

    /**
     * Uses the waypoint at startPosition as the origin and removes it from the caller's list;
     * route then rewrites routePoints in place in the router's order. Drawing uses the same
     * per-floor grouping as the other drawRoute. startPosition must be a valid index of
     * routePoints.
     */
    @Override
    public long drawRoute(List<RoutePoint> routePoints, List<Integer> pointsIndex, int startPosition) {
        long route = -1;
        if (routePoints == null || routePoints.size() < 2) return route;
        RoutePoint start = routePoints.get(startPosition);
        routePoints.remove(start);
        List<RoutePoint> path = route(start, routePoints, pointsIndex);


        // Rewrites pointsIndex in place. startPosition goes first, and each value at or above it
        // is raised by one to match positions before start was removed. With startPosition 2, [0,
        // 3, 1] becomes [2, 0, 4, 1].
        List<Integer> temp = new ArrayList<Integer>();
        temp.add(startPosition);
        for (Integer value : pointsIndex) {
            if (value >= startPosition) {
                temp.add(value + 1);
            } else {
                temp.add(value);
            }
        }
        pointsIndex.clear();
        pointsIndex.addAll(temp);

        List<ArrayList<MapView.Vec3>> level_paths = new ArrayList<ArrayList<MapView.Vec3>>();
        List<Integer> level_floor = new ArrayList<Integer>();

        ArrayList<MapView.Vec3> points = new ArrayList<MapView.Vec3>();
        int floor = Integer.MIN_VALUE;
        for (RoutePoint p : path) {
            MapView.Vec3 vec = toMapViewVec3(p);

            if (floor != p.getFloor()) {
                floor = p.getFloor();
                points = new ArrayList<MapView.Vec3>();
                level_floor.add(floor);
                level_paths.add(points);
            }
            points.add(vec);
            logInfo("Route point: "+p+" Map point: "+vec);
        }
        // Same removal as deleteLastRoute, done inline after the new path is ready.
        for (Long lineId : _lineIds) {
            _mapView.deleteLine(lineId);
        }
        _lineIds.clear();

        for (int i = 0; i < level_floor.size() && i < level_paths.size(); i++) {
            int level = level_floor.get(i);
            points = level_paths.get(i);

            if (points.size() > 0) {
                MapView.Vec3[] array = new MapView.Vec3[points.size()];
                route = _mapView.createLine(level, 201, 0, points.toArray(array));
                _lineIds.add(route);
            }
        }

        return _lineIds.size();
    }

    /**
     * Integer division of the seconds, so 119 s gives 1.
     */
    public int routeDurationMin(RoutePoint start, RoutePoint end) {
        return routeDurationSec(start, end) / 60;
    }

    /**
     * The result is truncated. Example: a distance of 111 gives 111 / 1.11 = 100 seconds.
     */
    public int routeDurationSec(RoutePoint start, RoutePoint end) {
        double distance = routeDistance(start, end);
        double speed = 1.11;// метры в секунду
        return (int) (distance/speed);
    }

    /**
     * Sums the 2D Euclidean length of each segment; floors are ignored, so a floor change adds
     * only horizontal distance. route always returns a list, so an empty path gives 0 rather than
     * -1.
     */
    public double routeDistance(RoutePoint start, RoutePoint end) {
        double distance = -1;

        List<RoutePoint> points = route(start, end);
        if (points != null) {
            distance = 0;
            for (int i = 0; i < points.size() - 1; i++) {
                final RoutePoint p1  = points.get(i);
                final RoutePoint p2  = points.get(i + 1);
                distance += Math.sqrt((p2.getX() - p1.getX()) * (p2.getX() - p1.getX()) + (p2.getY() - p1.getY()) * (p2.getY() - p1.getY()));
            }
        }

        return distance;
    }

    /**
     * Converts both ends to router points, lets findPath fill path, and converts each result back
     * to a float RoutePoint in the router's order.
     */
    private List<RoutePoint> route(RoutePoint start, RoutePoint end) {
        final RouterWrapper.Point p1 = new RouterWrapper.Point(start.getX(), start.getY(), start.getFloor());
        final RouterWrapper.Point p2 = new RouterWrapper.Point(end.getX(), end.getY(), end.getFloor());
        final ArrayList<RouterWrapper.Point> path = new ArrayList<RouterWrapper.Point>();
        routerWrapper.findPath(p1, p2, path);
        final ArrayList<RoutePoint> points = new ArrayList<RoutePoint>(path.size());

        logInfo("Path: " + path.size());

        for (RouterWrapper.Point p : path) {
            RoutePoint point = new RoutePoint((float) p.getX(), (float) p.getY(), p.getFloor());
            points.add(point);
        }
        return points;
    }

    /**
     * The caller's points list is cleared and refilled from points_array after findPath, so
     * drawRoute's routePoints ends up holding the router's version of the waypoints.
     */
    private List<RoutePoint> route(RoutePoint start, List<RoutePoint> points, List<Integer> pointsIndex) {
        final RouterWrapper.Point p1 = new RouterWrapper.Point(start.getX(), start.getY(), start.getFloor());
        final ArrayList<RouterWrapper.Point> points_array = new ArrayList<RouterWrapper.Point>();
        final ArrayList<RouterWrapper.Point> path_array = new ArrayList<RouterWrapper.Point>();
        for (RoutePoint p : points) {
            points_array.add(new RouterWrapper.Point(p.getX(), p.getY(), p.getFloor()));
        }
        routerWrapper.findPath(p1, points_array, pointsIndex, path_array);

//точки от роутера получаем в отсортированном виде
        points.clear();
        for (RouterWrapper.Point p : points_array) {
            RoutePoint point = new RoutePoint((float) p.getX(), (float) p.getY(), p.getFloor());
            points.add(point);
        }

//Получаем полный путь
        final ArrayList<RoutePoint> points_route = new ArrayList<RoutePoint>(path_array.size());

        logInfo("Path: " + path_array.size());

        for (RouterWrapper.Point p : path_array) {
            RoutePoint point = new RoutePoint((float) p.getX(), (float) p.getY(), p.getFloor());
            points_route.add(point);
        }
        return points_route;
    }

//---------------------------------------------------------------------------------------------------------------------
//  Линейка
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public long drawLine(List<Vec3> points) {
        long id = -1L;
        if (points!=null && points.size() !=0) {
            MapView.Vec3[] array = new MapView.Vec3[points.size()];
            for (int i = 0; i < points.size(); i++) {
                Vec3 p = points.get(i);
                array[i] = toMapViewVec3(p);
            }
            id = _mapView.createLine(0, 201, 0, array);
        }
        return id;
    }

    @Override
    public void removeLine(long lineId) {
        _mapView.deleteLine(lineId);
    }

//---------------------------------------------------------------------------------------------------------------------
//  Точки
//---------------------------------------------------------------------------------------------------------------------
    @Override
    public long createPoints(int[] levels, int[] types, int[] subtypes, List<Vec3> origins) {
        // Only origins are converted; the level, type and subtype arrays go to the view unchanged.
        MapView.Vec3[] array = new MapView.Vec3[origins.size()];
        for (int i = 0; i < origins.size(); i++) {
            Vec3 p = origins.get(i);
            array[i] = toMapViewVec3(p);
        }
        long pointId = _mapView.createPoints(levels, types, subtypes, array);
        return pointId;
    }

    @Override
    public void deletePoints(long pointsId) {
        _mapView.deletePoints(pointsId);
    }

//--------------------------------------------------------------------------------------
////  Методы для сохранения состояния камеры
//--------------------------------------------------------------------------------------
    @Override
    public void saveInstanceState(Bundle bundle) {
        // Nothing is stored when the bundle or the view is missing.
        if (bundle != null && _mapView != null) {
            MapViewState state = _mapView.getState();
            bundle.putParcelable(KEY_MAP_VIEW_STATE, state);
        }
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        if (bundle != null && _mapView != null) {
            // A bundle without the key leaves the view's state unchanged.
            MapViewState state = bundle.getParcelable(KEY_MAP_VIEW_STATE);
            if (state != null) {
                _mapView.setState(state);
            }
        }
    }

    public void setMapViewState(MapViewState state) {
        if (_mapView != null) {
            _mapView.setState(state);
        }
    }

    public MapViewState getMapViewState() {
        return (_mapView != null) ? _mapView.getState() : null;
    }

//--------------------------------------------------------------------------------------
////  Методы для слушателей
//--------------------------------------------------------------------------------------

    /**
     * Проверяет, лежит ли точка в границах карты
     */
    public boolean checkPointInMap(float x, float y) {
        // Both bounds are inclusive on each axis, and the bounds are fixed fields with no setter
        // here.
        return  x >= map_bounds_x_min && x <= map_bounds_x_max &&
                y >= map_bounds_y_min && y <= map_bounds_y_max;
    }

    MapTapListener mMapTapListener;

    @Override
    public void setMapTapListener(MapTapListener mapTapListener) {
        setMapTapListener(_mapView, mapTapListener);
    }

    private void setMapTapListener(MapView mapView, MapTapListener mapTapListener) {
        // The listener is kept in a field that the installed delegate reads on every tap. A later
        // call made without a view therefore still changes what an existing delegate calls, and
        // getMapView re-installs it on new views.
        mMapTapListener = mapTapListener;

        if (mapView != null) {
            mapView.setTapDelegate(new MapView.TapDelegate() {
                @Override
                public void onSingleTap(long[] idsAll, long[] idsVisible, MapView.Vec3[] _points) {
                    if (mMapTapListener != null) {
                        Vec3[] points = null;
                        // Null points from the view become an empty array, so the listener never
                        // receives null points.
                        if (_points != null) {
                            points = new Vec3[_points.length];
                            for (int i = 0; i < _points.length; i++) {
                                MapView.Vec3 p = _points[i];
                                points[i] = new Vec3(p.getX(), p.getY(), p.getZ());
                            }
                        } else {
                            points = new Vec3[0];
                        }
                        mMapTapListener.onSingleTap(idsAll, idsVisible, points);
                    }
                }
            });
        }
    }

    MapLoadListener mMapLoadListener;
    @Override
    public void setMapLoadListener(MapLoadListener mapLoadListener) {
        setMapLoadListener(_mapView, mapLoadListener);
    }

    private void setMapLoadListener(MapView mapView, MapLoadListener mapLoadListener) {
        // Same pattern as the tap listener: the field is read per event and re-installed by
        // getMapView.
        mMapLoadListener = mapLoadListener;
        if (mapView != null) {
            mapView.setLoadDelegate(new MapView.LoadDelegate() {
                @Override
                public void onFinishLoad() {
                    logDebug("LoadDelegate: onFinishLoad");
                    if (mMapLoadListener != null) {
                        mMapLoadListener.onFinishLoad();
                    }
                }

                @Override
                public void onStartLoad() {
                    logDebug("LoadDelegate: onStartLoad");
                    if (mMapLoadListener != null) {
                        mMapLoadListener.onStartLoad();
                    }
                }
            });
        }
    }

    CameraListener mCameraListener;
    @Override
    public void setCameraListener(CameraListener cameraListener) {
        setCameraListener(_mapView, cameraListener);
    }

    private void setCameraListener(MapView mapView, CameraListener cameraListener) {
        // Same pattern again; the camera listener is also bypassed for one event by
        // moveToObjectAtScale.
        mCameraListener = cameraListener;
        if (mapView != null) {
            mapView.setCameraDelegate(new MapView.CameraDelegate() {
                @Override
                public void onCameraChanged() {
                    if (mCameraListener != null) {
                        mCameraListener.onCameraChanged();
                    }
                }
            });
        }
    }

//--------------------------------------------------------------------------------------
////  Методы для селектов и подсветок
//--------------------------------------------------------------------------------------
    @Override
    public void selectObject(long id) {
        _mapView.selectObject(id);
    }

    @Override
    public void selectObject(long id, boolean animated) {
        _mapView.selectObject(id, animated);
    }

    @Override
    public void setObjectHighlighted(long id, boolean value, boolean animated) {
        _mapView.setObjectHighlighted(id, value, animated);
    }

    @Override
    public void setObjectHighlighted(long id, boolean value) {
        _mapView.setObjectHighlighted(id, value);
    }

    @Override
    public void setObjectsHighlighted(long[] ids, boolean value, boolean animated) {
        _mapView.setObjectsHighlighted(ids, value, animated);
    }

    @Override
    public void setObjectsHighlighted(long[] ids, boolean value) {
        _mapView.setObjectsHighlighted(ids, value);
    }

//--------------------------------------------------------------------------------------
////  Методы для установки камеры
//--------------------------------------------------------------------------------------
    @Override
    public void moveToObject(long id) {
        _mapView.moveToObject(id);
    }

    public void moveToObjects(long[] ids) {
        _mapView.moveToObjects(ids);
    }

    public void moveToObjects(long[] ids, boolean animated) {
        _mapView.moveToObjects(ids, animated);
    }

    @Override
    public void moveToObject(long id, boolean animated) {
        _mapView.moveToObject(id, animated);
    }

    @Override
    public void moveToObjectAtScale(final long id, final float scale) {
        // Moves to the object without animation, then installs a one-shot camera delegate. On the
        // next camera change it applies the scale and puts back the delegate that was installed
        // before, so that delegate misses this one event.
        _mapView.moveToObject(id, false);

        final MapView.CameraDelegate delegate = _mapView.getCameraDelegate();
        _mapView.setCameraDelegate(new MapView.CameraDelegate() {
            @Override
            public void onCameraChanged() {
                _mapView.moveToScale(scale, false);
                _mapView.setCameraDelegate(delegate);
            }
        });
    }

    @Override
    public void moveToScale(float scale, boolean animated) {
        _mapView.moveToScale(scale, animated);
    }

    @Override
    public void moveToPosition(float x, float y, float z, boolean animated) {
        _mapView.moveToPosition(x, y, z, animated);
    }

    @Override
    public void moveToPositionAtScale(float x, float y, float scale, boolean animated) {
        _mapView.moveToPositionAtScale(x, y, scale, animated);
    }

//--------------------------------------------------------------------------------------
//  Методы для проекции точек
//--------------------------------------------------------------------------------------
    public Vec3 projectionPoint(Vec3 point) {
        // The projected value is read back from the same array that was passed to projectPoints.
        MapView.Vec3[] points = new MapView.Vec3[]{new MapView.Vec3(point.getX(), point.getY(), point.getZ())};
        _mapView.projectPoints(points);
        MapView.Vec3 result = points[0];
        Vec3 point_result = new Vec3(result.getX(), result.getY(), result.getZ());
        return point_result;
    }

    public void projectionPoints(Vec3[] points) {
        // A null or empty array does nothing. Otherwise each element of the caller's array is
        // replaced by a new projected Vec3.
        if (points==null || points.length == 0) return;
        MapView.Vec3[] origins = new MapView.Vec3[points.length];
        for (int i = 0; i < points.length; i++) {
            Vec3 point = points[i];
            origins[i] = new MapView.Vec3(point.getX(), point.getY(), point.getZ());
        }

        _mapView.projectPoints(origins);

        for (int i = 0; i < points.length; i++) {
            MapView.Vec3 point = origins[i];
            points[i] = new Vec3(point.getX(), point.getY(), point.getZ());
        }
    }

//--------------------------------------------------------------------------------------
//  Методы для работы с этажами
//--------------------------------------------------------------------------------------

    @Override
    public void setLevel(int level) {
        // Goes straight to the view and leaves defaultLevel unchanged.
        _mapView.setLevel(level);
    }

    /**
     * Only stored and returned; nothing else here reads it.
     */
    protected int levelCount = 1;

    @Override
    public int getLevelCount() {
        return levelCount;
    }

    @Override
    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    @Override
    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    @Override
    public int getDefaultLevel() {
        return defaultLevel;
    }

    @Override
    public int getLevelHeight() {
        return levelHeight;
    }

    @Override
    public void setLevelHeight(int levelHeight) {
        // Static, so it takes effect at once in every floor-to-z conversion and in the delegate's
        // distance calculation.
        MapManager.levelHeight = levelHeight;
    }

//--------------------------------------------------------------------------------------
//  Методы для задания параметров старта
//--------------------------------------------------------------------------------------
    @Override
    public void setStartPoint(float x, float y, float scale) {
        // Passing x = -1 disables moveToStartPoint.
        this.start_x = x;
        this.start_y = y;
        this.start_scale = scale;
    }

//--------------------------------------------------------------------------------------
//  Методы для подсветки позиции
//--------------------------------------------------------------------------------------
    public void setSpotLight(float x, float y, float accuracy, int color) {
        // The spot is placed at z 0, and the ARGB channels are scaled to 0..1: a red channel of
        // 128 gives 128 / 255 ≈ 0.502. accuracy goes in as the first parameter, and the other
        // parameters are fixed.
        float z = 0;
        if (_mapView == null) return;
        _mapView.setSpotLightPosition(x, y, z);

        float r = (float)Color.red(color) / 255;
        float g = (float)Color.green(color) / 255;
        float b = (float)Color.blue(color) / 255;
        float a = (float)Color.alpha(color) / 255;

        Logs.d("Color "+r+" "+g+" "+b+" "+a);
        _mapView.setSpotLightColor(r, g, b, a);

        _mapView.setSpotLightParams(accuracy, 5.f, 10.f, 0.1f);
    }

    public void clearSpotLight() {
        // Uses the same middle parameters as setSpotLight, with zero for the first and last.
        if (_mapView != null) _mapView.setSpotLightParams(0.f, 5.f, 10.f, 0.f);
    }

//--------------------------------------------------------------------------------------
//  Методы для скрытия/показа определенных слоев
//--------------------------------------------------------------------------------------
    private TypeVisibilityDelegate _typeVisibilityDelegate = getVisibilityDelegate();

    @Override
    public void setHiddenType(int type, boolean hidden) {
        // type must lie in 0..511, the size of the delegate's arrays.
        _typeVisibilityDelegate.setTypeHidden(type, hidden);
    }

    @Override
    public void setHiddenType(int type, int subtype, boolean hidden) {
        _typeVisibilityDelegate.setTypeHidden(type, subtype, hidden);
    }

//--------------------------------------------------------------------------------------
//  Методы для 2D/3D
//--------------------------------------------------------------------------------------

    @Override
    public void set3DMode(boolean is3D) {
        // Always reapplies the angles with animation, even when the mode is unchanged. The
        // two-argument form acts only on a change.
        this.is3Dmap = is3D;
        set3DMap(is3Dmap, true);
    }

    @Override
    public void set3DMode(boolean is3D, boolean animated) {
        if (is3Dmap != is3D) {
            is3Dmap = is3D;
            set3DMap(is3Dmap, animated);
        }
    }

    @Override
    public boolean get3DMode() {
        return is3Dmap;
    }

    protected void set3DMap(boolean is3D, boolean animated) {
        if (_mapView != null) set3DMap(_mapView, is3D, animated);
    }

    /**
     * Pushes the top and bottom rotation limits for the chosen mode to the given view.
     */
    private void set3DMap(MapView mapView, boolean is3D, boolean animated) {
        if (mapView != null) {
            float rotateYTop = MapManager.getAngleTop(is3D);
            float rotateYBottom = MapManager.getAngleBottom(is3D);
            mapView.setRotateYTop(rotateYTop, animated);
            mapView.setRotateYBottom(rotateYBottom, animated);
        }
    }

    private static float getAngle(boolean mode, float a3d, float a2d) {
        return mode ? a3d : a2d;
    }

    private static float getAngleTop(boolean mode) {
        return getAngle(mode, ANGLE_TOP_3D, ANGLE_TOP_2D);
    }

    private static float getAngleBottom(boolean mode) {
        return getAngle(mode, ANGLE_BOTTOM_3D, ANGLE_BOTTOM_2D);
    }

    /**
     * beforeStart takes the lock and computes the squared camera height above the query's level,
     * process fills in visibility, and afterFinish releases the lock. The setters take the same
     * lock, so they wait for a running query. ReentrantLock.unlock requires the locking thread, so
     * beforeStart and afterFinish must run on one thread.
     */
    private final class TypeVisibilityDelegate implements Visibility.Delegate {
        /**
         * Equals 450², the same threshold that getMapView passes as a literal.
         */
        public static final float OVERVIEW_ZOOM_QR = 450.f * 450.f;

        /**
         * Type values index arrays of this size, so types outside 0..511 throw
         * ArrayIndexOutOfBoundsException, both in the setters and in process.
         */
        private short TYPE_SIZE = 512;

        private float levelDistance = 0;
        private final boolean[] _types = new boolean[TYPE_SIZE];
        private final float[] _type_distances_far = new float[TYPE_SIZE];
        private final float[] _type_distances_near = new float[TYPE_SIZE];
        private final Set<Pair<Short, Short>> _blackList = new HashSet<Pair<Short, Short>>();
        private final HashMap<Pair<Short, Short>, Pair<Float, Float>> _distanceList = new HashMap<Pair<Short, Short>, Pair<Float, Float>>();
        private final ReentrantLock _typesLock = new ReentrantLock();

        /**
         * Every type starts with a near bound below any squared distance above zero and a far
         * bound of Float.MAX_VALUE, so only setTypeDistance restricts a type.
         */
        TypeVisibilityDelegate() {
            for (short i = 0; i < TYPE_SIZE; ++i) {
                _type_distances_far[i] = Float.MAX_VALUE;
                _type_distances_near[i] = Float.MIN_VALUE;
            }
        }

        @Override
        public void beforeStart(Visibility.ObjectsQuery query) {
            // The eye height is read before the lock is taken.
            float eyeZ = _mapView.getCamera().getEye().getZ();
            _typesLock.lock();

            // Example: levelHeight 10, level 2 and eyeZ 470 give 450, so the result is 202500,
            // exactly 450². Because both bounds are inclusive, types 6 and 22 both pass at that
            // edge.
            float distance = (eyeZ - levelHeight * query.world.level);
            levelDistance = distance * distance;
        }

        @Override
        public void afterFinish(Visibility.ObjectsQuery query) {
            _typesLock.unlock();
        }

        @Override
        public void process(Visibility.ObjectsQuery query) {
            final Visibility.World world = query.world;
            final int worldLevel = world.level;

            final Visibility.Objects objects = query.objects;
            final int count = objects.count;
            final int[] level = objects.level;
            final short[] type = objects.type;
            final short[] subtype = objects.subtype;
            final float[] distanceSqr = objects.distanceSqr;
            final int[] visibility = objects.visibility;

            // Order of rules: an object above the world level gets 0. Otherwise a hidden type or a
            // blacklisted pair gives 0. A type range or pair range that fails gives 0x10, and 0x1F
            // otherwise.
            for (int i = 0; i < count; ++i) {
                // Для типа 0 / подтипа 11 уровень понижается на единицу
                if (type[i] == 0 && subtype[i] == 11) {
                    // Writes into the query's own array, so the level check below sees the lowered
                    // value.
                    --level[i];
                }

                // Базовое данные level (если выше, то невидимый)
                if (worldLevel < level[i]) {
                    visibility[i] = 0;
                }

                // Базовое данные type
                else {
                    int i1 = visibility[i];
                    if (_types[type[i]]) {
                        visibility[i] = 0;
                    }
                    else {
                        visibility[i] = 0x0F;
                    }

                    // Данные blackList
                    Pair<Short, Short> pair = new Pair<Short, Short>(type[i], subtype[i]);
                    if (_blackList.contains(pair)) {
                        visibility[i] = 0;
                    }

                    // Данные distance
                    else if (!_types[type[i]]) {
                        // near and far are inclusive bounds on the squared distance computed in
                        // beforeStart.
                        if (levelDistance < _type_distances_near[type[i]] || levelDistance > _type_distances_far[type[i]]) {
                            visibility[i] = 0x10;
                        }
                        else {
                            // The pair's range is consulted only after the type's own range has
                            // passed.
                            if (_distanceList.containsKey(pair)) {
                                Pair<Float, Float> pairDistance = _distanceList.get(pair);
                                if (levelDistance < pairDistance.first || levelDistance > pairDistance.second) {
                                    visibility[i] = 0x10;
                                }
                                else {
                                    visibility[i] = 0x1F;
                                }
                            }
                            else {
                                visibility[i] = 0x1F;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Both bounds are squared distances; the type must be in 0..511.
         */
        public void setTypeDistance(int type, float near, float far) {
            _typesLock.lock();
            _type_distances_far[type] = far;
            _type_distances_near[type] = near;
            _typesLock.unlock();
        }

        public void setTypeDistance(int type, int subtype, float near, float far) {
            _typesLock.lock();
            // Cast to short so the Pair<Short, Short> key equals the pair that process builds from
            // short arrays.
            Pair<Short, Short> pair = new Pair<Short, Short>((short)type, (short)subtype);
            Pair<Float, Float> distance = new Pair<Float, Float>(near, far);
            _distanceList.put(pair, distance);
            _typesLock.unlock();
        }

        public void setTypeHidden(int type, boolean hidden) {
            _typesLock.lock();
            // A hidden type makes process give 0 to every object of that type.
            _types[type] = hidden;
            _typesLock.unlock();
        }

        public void setTypeHidden(int type, int subtype, boolean hidden) {
            _typesLock.lock();
            // Same short cast as in setTypeDistance, so adding and removing match the keys checked
            // in process.
            Pair<Short, Short> pair = new Pair<Short, Short>((short)type, (short)subtype);
            if (hidden) {
                _blackList.add(pair);
            }
            else {
                _blackList.remove(pair);
            }
            _typesLock.unlock();
        }

    }

    /**
     * Private subclass of the library view. MapView.Vec3, TapDelegate and the other nested types
     * used in this file resolve to the library class's inherited member types.
     */
    private static class MapView extends com.prisaza.dm.android.mapcore.MapView {
        public MapView(Context context) {
            super(context);
        }

        private ReadyDelegate _delegateReady;

        public interface ReadyDelegate {
            void onReady();
        }
    }

//--------------------------------------------------------------------------------------
    private static RouterWrapper.Point toRouterPoint(Vec3 vec) {
        // The int cast binds before the division: z 21.2 becomes 21 / 10 = floor 2, which reverses
        // the 2 * 10 + 1.2 used by the other conversions.
        return new RouterWrapper.Point(vec.getX(), vec.getY(), (int)vec.getZ() / levelHeight);
    }

    private static Vec3 toVec3(RouterWrapper.Point p) {
        // z = floor * levelHeight + levelOffset, the same formula as toMapViewVec3 for router and
        // route points.
        return new Vec3((float) p.getX(), (float) p.getY(), p.getFloor() * levelHeight + levelOffset);
    }

    private static MapView.Vec3 toMapViewVec3(RouterWrapper.Point p) {
        return new MapView.Vec3((float) p.getX(), (float) p.getY(), p.getFloor() * levelHeight + levelOffset);
    }

    private static MapView.Vec3 toMapViewVec3(RoutePoint p) {
        // The same floor-to-z formula, used by both drawRoute methods for every path point.
        return new MapView.Vec3(p.getX(), p.getY(), p.getFloor() * levelHeight + levelOffset);
    }

    private static MapView.Vec3 toMapViewVec3(Vec3 p) {
        // Copies z unchanged, with no floor conversion, unlike the RoutePoint overload.
        return new MapView.Vec3(p.getX(), p.getY(), p.getZ());
    }

//--------------------------------------------------------------------------------------
}
