/*
 * Startup task that copies the bundled map database out of the app assets when it is not yet on
 * the device, then sets up the map. needsInit also runs the shared map setup, so the map manager
 * exists even when no copy is needed. processInit does the copy and then a second map setup, which
 * reloads data only if the map asks for it.
 */
package de.brirevik.map;

import android.content.Context;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.database.InitTask;
import de.brirevik.data.database.MapAdapter;
import de.brirevik.data.util.Logs;

public class ExtractMapDatabaseTask extends InitTask {

    private Context context;

    public ExtractMapDatabaseTask(Context context) {
        this.context = context;
    }

    @Override
    public boolean needsInit() {
        MapHolder.initMapImplementation(context.getApplicationContext());
        boolean result = false;
        if (!MapAdapter.existsDatabase(context)) {
            result = true;
        }
        Logs.d(this, "needsInit:" + result);
        return result;
    }

    @Override
    public boolean processInit(IProgressReceiver progressReceiver) {
        Logs.d(this, "ProcessInit called.");

        MapAdapter.copyDatabaseFromAssets(progressReceiver, context);
        MapHolder.setMesseMapImplementation(context);

        return true;
    }

    @Override
    public boolean initSuccessful() {
        return true;
    }
}
