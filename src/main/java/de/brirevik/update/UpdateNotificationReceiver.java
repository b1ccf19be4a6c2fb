/*
 * Reacts to the app's update broadcasts in one of two ways: it tells a registered listener to show
 * an update notice, or, for a small pending download, it starts UpdateService's download without
 * asking. Only intents addressed to this app's package are handled. Every listener call is skipped
 * while no listener has been set through setNotificationLister.
 */
package de.brirevik.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.UpdateConfig;

public class UpdateNotificationReceiver extends BroadcastReceiver {

    public static final int MAX_DOWNLOAD_SIZE_WITHOUT_NOTIFICATION = 1048576; // 1 MB
    private UpdateNotificationListener listener;
    Context context;

    public UpdateNotificationReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Check for this app
        if (context.getPackageName().equals(intent.getPackage())) {
                // Intents sent without a package, like UpdateService's error and cancel
                // broadcasts, never reach this point.
                if (intent.getAction().equals(UpdateService.UPDATE_PROGRESS_INTENT)) {
                    boolean downloadAvailable = intent.getExtras().getBoolean(UpdateService.UPDATE_FINISHED, false);
                    if (downloadAvailable && listener != null) {
                        if (this.listener != null) {
                            listener.onUpdateNotification();
                        }
                    }
                }

                if (intent.getAction().equals(UpdateService.UPDATE_NEEDED_INTENT)) {
                    UpdateConfig updateConfig = UpdateDAO.instance(context).getUpdateConfig();
                    // A finished download waiting for install takes priority: the listener is told
                    // regardless of the broadcast's other contents.
                    if (updateConfig.downloadAvailable) {
                        if (this.listener != null) {
                            listener.onUpdateNotification();
                        }
                    } else {
                        boolean updateNeeded = intent.getBooleanExtra(UpdateService.UPDATE_VALUE_KEY, false);
                        if (!updateNeeded) {
                            if (this.listener != null) {
                                listener.onUpdateNotification();
                            }
                        } else {
                            long size = intent.getLongExtra(UpdateService.DOWNLOAD_SIZE, 0L);
                            // Example: 500,000 bytes starts the download through UpdateService
                            // with type download; 2,000,000 bytes, or a missing size read as 0,
                            // goes to the listener instead.
                            if (size > 0 && size < MAX_DOWNLOAD_SIZE_WITHOUT_NOTIFICATION) {
                                Intent intentUpdateService = new Intent(context, UpdateService.class);
                                intentUpdateService.putExtra(UpdateService.UPDATE_TYPE, UpdateService.UPDATE_TYPE_DOWNLOAD);
                                context.startService(intentUpdateService);
                            } else if (this.listener != null){
                                listener.onUpdateNotification();
                            }
                        }
                    }
                }
        }
    }

    public void setNotificationLister(UpdateNotificationListener listener) {
        this.listener = listener;
    }


    public interface UpdateNotificationListener {
        public void onUpdateNotification();
    }

}
