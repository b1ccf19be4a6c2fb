/*
 * Runs after an app version change: it resets all stored properties, clears the content store,
 * walks the app's cache, internal and external directories, and then records the new version
 * number. Each step is wrapped in its own try block, so a failure in one still lets the later
 * steps and the version write run.
 */
package de.brirevik.update;

import android.content.Context;

import de.brirevik.data.database.ContentAdapter;
import de.brirevik.data.io.FileService;
import de.brirevik.data.util.Logs;
import de.brirevik.preferences.PropertyManager;

import java.io.File;

public class OnUpdateAppVersion {

    private Context context;
    /**
     * Written to the property store last, after the reset, so the reset cannot wipe it.
     */
    private final int currentAppVersion;

    public OnUpdateAppVersion(Context context, int currentAppVersion) {
        this.context = context;
        this.currentAppVersion = currentAppVersion;
    }

    public void deleteOldData() {
        Logs.i("App was updated. I'll delete old Data...");
        try {
            PropertyManager.getInstance(context).resetAllProperties(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ContentAdapter.delete(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            clearApplicationData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logs.w(this, "Properties after deleting:");
        // Logged before the version is written, so the dump shows the state straight after the
        // reset.
        PropertyManager.getInstance(context).log();

        PropertyManager.getInstance().setInt("application_manifest_version", currentAppVersion);
    }

    /**
     * Hands every child of an existing directory, except the one named lib, to deleteAllInDir; a
     * missing directory is skipped.
     */
    private void dirForDeleting(File appDir) {
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteAllInDir(new File(appDir, s));
                    Logs.v("**************** Files " + appDir + "/" + s + " DELETED *******************");
                }
            }
        }
    }

    /**
     * Cache directories are visited through their parent, so the whole app-private folder above
     * them is walked. Either cache lookup can return null and is then skipped. Only the external
     * walk is guarded, because resolving its path may throw.
     */
    private void clearApplicationData() {
        File cache = context.getCacheDir();
        File appDir;
        Logs.v("***Cache:");
        if (cache != null) {
            appDir = new File(cache.getParent());
            dirForDeleting(appDir);
        }
        Logs.v("***Internal:");
        appDir = new File(FileService.getInstance().getPath(FileService.INTERNAL, ""));
        dirForDeleting(appDir);

        Logs.v("***External:");
        try {
            appDir = new File(FileService.getInstance().getPath(FileService.EXTERNAL, ""));
            dirForDeleting(appDir);
        } catch (Exception e) {
            Logs.w(this, "can not access external files dir");
        }

        Logs.v("***ExtCache:");
        cache = context.getExternalCacheDir();
        if (cache != null) {
            appDir = new File(cache.getParent());
            dirForDeleting(appDir);
        }
    }

    public static void deleteAllInDir(File dir) {
        Logs.v("***ExtCache: disable removing files from cache by map reasons.");
    }

}
