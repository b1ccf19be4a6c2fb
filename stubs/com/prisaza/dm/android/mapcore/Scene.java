// Stand-in for the map engine's Scene: reads the objects table (geo_id, level, type, centre x/y, size w/h, name) of the map database.
package com.prisaza.dm.android.mapcore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

public class Scene {
    public static class RawData {
        final String locale, data, extrude;
        public RawData(String locale, String data, String extrude) { this.locale = locale; this.data = data; this.extrude = extrude; }
    }

    public static class Materials {
        final String[] plists; final String typeIcons;
        public Materials(String[] plists, String typeIcons) { this.plists = plists; this.typeIcons = typeIcons; }
    }

    public static class Font {
        final String plist, pvr;
        public Font(String plist, String pvr) { this.plist = plist; this.pvr = pvr; }
    }

    public static class Textures {
        final String icons; final String[] textures;
        public Textures(String icons, String[] textures) { this.icons = icons; this.textures = textures; }
    }

    int count;
    long[] ids = new long[0];
    int[] levels = new int[0];
    short[] types = new short[0];
    float[] x = new float[0], y = new float[0], w = new float[0], h = new float[0];
    String[] names = new String[0];

    public Scene(AssetsManager assets, RawData rawData, Materials materials, Font font, Textures textures) {
        String path = assets.getResourcePath(rawData.data);
        if (TextUtils.isEmpty(path)) return;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            c = db.rawQuery("SELECT geo_id, level, type, x, y, w, h, name FROM objects ORDER BY level, w * h DESC", null);
            int n = c.getCount();
            ids = new long[n]; levels = new int[n]; types = new short[n];
            x = new float[n]; y = new float[n]; w = new float[n]; h = new float[n]; names = new String[n];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0); levels[i] = c.getInt(1); types[i] = (short) c.getInt(2);
                x[i] = c.getFloat(3); y[i] = c.getFloat(4); w[i] = c.getFloat(5); h[i] = c.getFloat(6);
                names[i] = c.getString(7);
            }
            count = n;
        } catch (RuntimeException e) {
            Log.e("Scene", "Cannot read map data " + path + ": " + e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
        }
    }

    int indexOf(long id) {
        for (int i = 0; i < count; i++) if (ids[i] == id) return i;
        return -1;
    }

    public void dispose() {
        count = 0;
    }
}
