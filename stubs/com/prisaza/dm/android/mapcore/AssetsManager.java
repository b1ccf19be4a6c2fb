// Stand-in for the map engine's AssetsManager: a table from resource key to the file uploaded for it.
package com.prisaza.dm.android.mapcore;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AssetsManager {
    private final Map<String, String> paths = new ConcurrentHashMap<String, String>();

    public AssetsManager(Context context) {
    }

    public void uploadResource(String key, String absPath) {
        paths.put(key, absPath);
    }

    /** The uploaded path, or "" when nothing was uploaded for the key. */
    public String getResourcePath(String key) {
        String path = paths.get(key);
        return path == null ? "" : path;
    }
}
