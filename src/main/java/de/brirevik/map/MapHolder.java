/*
 * Holds the one shared MapManager and the routines that configure it and feed it map data.
 * getMapManager creates and initializes the manager on first use, and both setup methods go
 * through it before applying level settings and the start point, running init again and pushing
 * data. The map data paths come from two update-task settings: the map database file from one and
 * the style directory from the other. uploadAllSync is the blocking variant, finishing with
 * reinitSync instead of reinit.
 */
package de.brirevik.map;

import android.content.Context;

import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileService;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.util.Logs;

import hugo.weaving.DebugLog;

import java.io.File;

public class MapHolder {

    public static final String KEY_POSITION_X = "KEY_POSITION_X";
    public static final String KEY_POSITION_Y = "KEY_POSITION_Y";

    /**
     * Created in getMapManager and written back by both setup methods; volatile so a stored
     * reference is seen by other threads.
     */
    private static volatile MapManager mapManager;

    /**
     * Start position passed to setStartPoint by both setup methods; these are public and mutable,
     * so a change made before a setup call takes effect on that call.
     */
    public static float mCurrentPositionX = 555078.62f;
    public static float mCurrentPositionY = 5797401.5f;

    /**
     * Later calls return the stored instance untouched; only the first call runs getInstance, init
     * with the application context and a first data load.
     */
    public static MapManager getMapManager(Context context) {
        if (mapManager == null) {
            mapManager = MapManager.getInstance();
            mapManager.init(context.getApplicationContext());

            // Failures while loading the map data are ignored here.
            try {
                updateMapData(context, mapManager);
            } catch (RuntimeException ignored) {
            }
        }
        return mapManager;
    }

    /**
     * Configures the start position of the map and uploads the map data.
     *
     * @param context
     */
    @DebugLog
    public static void initMapImplementation(Context context) {
        MapManager mapManager = MapHolder.getMapManager(context.getApplicationContext());
        mapManager.setDefaultLevel(0);
        mapManager.setLevelHeight(10);
        mapManager.setStartPoint(mCurrentPositionX, mCurrentPositionY, 4.15f);
        // On the very first call getMapManager has already run init and a data load, so both
        // happen twice here. Only ExceptionInInitializerError is caught; any other error
        // propagates to the caller.
        try {
            mapManager.init(context);
            updateMapData(context, mapManager);
        } catch (ExceptionInInitializerError e) {
            Logs.e("Prepare Map failed:" + e);
        }
        // Same reference that getMapManager returned, since that method only creates a new one
        // when the field is null.
        MapHolder.mapManager = mapManager;
    }

    /**
     * Configures the start position of the map and, if the map still needs initialization,
     * uploads the map data and reinitializes it.
     *
     * @param context
     */
    @DebugLog
    public static void setMesseMapImplementation(Context context) {
        MapManager mapManager = MapHolder.getMapManager(context.getApplicationContext());
        mapManager.setDefaultLevel(0);
        mapManager.setLevelHeight(10);
        mapManager.setStartPoint(mCurrentPositionX, mCurrentPositionY, 4.15f);
        try {
            mapManager.init(context);
            // Data is pushed and the map rebuilt only when the manager reports it still needs it;
            // otherwise the data loaded earlier stays in place.
            if (mapManager.isNeedInit()) {
                updateMapData(context, mapManager);
                mapManager.reinit();
            }
        } catch (ExceptionInInitializerError e) {
            Logs.e("Prepare Map failed:" + e);
        }
        MapHolder.mapManager = mapManager;
    }

    /**
     * Uploads the map data and reinitializes the map synchronously.
     * @param context
     * @param mapManager the manager to use, or null for the shared one
     */
    @DebugLog
    public static void uploadAllSync(Context context, MapManager mapManager) {
        if (mapManager == null) {
            mapManager = getMapManager(context.getApplicationContext());
        }
        updateMapDataSync(context, mapManager);
    }

    @DebugLog
    private static void updateMapData(Context context, MapManager mapManager) {
        String mapName;
        String filePath;
        String cachePath;
        File cacheFile;


        // The database path is the directory resolved from baseUrl and path plus the file name
        // with ".sqlite3"; for file "hall" that gives "<dir>/hall.sqlite3".
        UpdateTaskSettings uts = UpdateDAO.instance(context).getUpdateTaskSettings("update_map");

        mapName = uts.file + ".sqlite3";
        filePath = FileService.getInstance().getPath(uts.baseUrl, uts.path);

        cacheFile = new File(filePath, mapName);

        // The same variable is reused for the style settings; the database path has already been
        // built from the first lookup.
        uts = UpdateDAO.instance(context).getUpdateTaskSettings("update_mapstyle");
        cachePath = FileService.getInstance().getPath(uts.baseUrl, uts.path);

        mapManager.uploadMapData(cacheFile.getAbsolutePath(), cachePath);
    }

    /**
     * Builds both paths exactly as updateMapData does, then calls reinitSync so the map is rebuilt
     * before this method returns.
     */
    @DebugLog
    private static void updateMapDataSync(Context context, MapManager mapManager) {

        String mapName;
        String filePath;
        String cachePath;
        File cacheFile;

        UpdateTaskSettings uts = UpdateDAO.instance(context).getUpdateTaskSettings("update_map");

        mapName = uts.file + ".sqlite3";
        filePath = FileService.getInstance().getPath(uts.baseUrl, uts.path);

        cacheFile = new File(filePath, mapName);

        uts = UpdateDAO.instance(context).getUpdateTaskSettings("update_mapstyle");
        cachePath = FileService.getInstance().getPath(uts.baseUrl, uts.path);

        mapManager.uploadMapData(cacheFile.getAbsolutePath(), cachePath);

        mapManager.reinitSync();
    }
}
