/*
 * Android service that runs the app's content update in two phases, download and install, and
 * keeps progress state that bound clients poll and broadcast receivers observe. A check for
 * pending updates starts through the binder's updateNeeded, which runs UpdateNeededTask; that task
 * calls getUpdateTasks and then sendUpdateNeededBroadcast. A start intent carrying UPDATE_TYPE
 * then launches DownloadAllTask or InstallAllTask, which report back through the progress,
 * finished, error and cancel broadcast methods. The updating flag and the task reference allow one
 * running update at a time, and each finished, error or cancel broadcast resets them through
 * stopService.
 */
package de.brirevik.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.model.UpdateInformation;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.model.staticcontent.CmsUpdateInformation;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.update.tasks.ContentDatabaseUpdateTask;
import de.brirevik.update.tasks.DownloadAllTask;
import de.brirevik.update.tasks.InstallAllTask;
import de.brirevik.update.tasks.UpdateCmsContentTask;
import de.brirevik.update.tasks.UpdateMapDatabaseTask;
import de.brirevik.update.tasks.UpdateMapstyleTask;
import de.brirevik.update.tasks.UpdateStaticContentTask;
import de.brirevik.update.tasks.UpdateTask;
import de.brirevik.util.venuestate.VenueStateManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateService extends Service {
    /**
     * The running download or install task; it is null when idle and is cleared by stopService.
     */
    UpdateAllTask task;

    /**
     * True from the moment a start command is accepted until a finished, error or cancel
     * broadcast, or a cancel through the binder; while true, it also blocks new update checks.
     */
    private boolean updating = false;
    private String updateMessage = "update_please_wait";
    private int updateProgress = 0;
    private String progressText = "";
    private boolean cancelEnabled = false;

    public static final String DOWNLOAD_SIZE = "download_size";

    public static final String UPDATE_NEEDED_INTENT = "com.prisaza.dm.venue.android.UPDATE_NEEDED_INTENT";
    public static final String UPDATE_PROGRESS_INTENT = "com.prisaza.dm.venue.android.UPDATE_PROGRESS_INTENT";
    public static final String UPDATE_SERVICE_ERROR = "com.prisaza.dm.venue.android.UPDATE_SERVICE_ERROR;";

    public static final String UPDATE_VALUE_KEY = "UPDATE_VALUE_KEY";

    public static final String PROGRESS_TEXT = "progress_text";
    public static final String UPDATE_TASK_LIST = "update_task_list";
    public static final String UPDATE_SERVICE_ERROR_CODE = "update_service_error_code";
    public static final String UPDATE_TASK_ID = "udpate_task_id";

    public static final String UPDATE_CANCELED = "update_canceled";
    public static final String UPDATE_FINISHED = "update_finished";
    public static final String CANCEL_ENABLED = "cancel_enabled";
    public static final String UPDATE_MAX = "update_max";
    public static final String UPDATE_MESSSAGE = "update_messsage";

    public static final String UPDATE_TYPE = "update_type";
    public static final String UPDATE_TYPE_DOWNLOAD = "download";
    public static final String UPDATE_TYPE_INSTALL = "install";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mUpdateServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request is ignored while an update runs, while a task reference is still held,
        // or when the intent is null.
        if (!updating && task == null && intent != null) {
            try {
                if (intent.getExtras() != null && intent.getExtras().containsKey(UPDATE_TYPE)) {
                    // Set before the task is built; the catch below resets it when construction
                    // throws NetworkException.
                    updating = true;

                    String updateType = intent.getExtras().getString(UPDATE_TYPE);

                    if (UPDATE_TYPE_DOWNLOAD.equals(updateType)) {
                        task = new DownloadAllTask(this);
                    } else {
                        // Any type other than download is treated as install. The pending-download
                        // flag is cleared and saved before installing, so the receiver no longer
                        // treats the download as waiting.
                        UpdateConfig updateConfig = UpdateDAO.instance(getApplicationContext()).getUpdateConfig();
                        updateConfig.downloadAvailable = false;
                        UpdateDAO.instance(getApplicationContext()).save("update_config", updateConfig);
                        task = new InstallAllTask(this);
                    }

                    task.execute();
                }
            } catch (NetworkException e) {
                sendErrorBroadcast();
                updating = false;
            }
        }
        // START_STICKY asks Android to recreate the service if it is killed, passing a null intent
        // that the check above ignores.
        return START_STICKY;
    }

    /**
     * Returns to be done tasks
     *
     * @return List of updateTask
     */
    public List<UpdateTask> getUpdateTasks() {
        // Tasks are collected in a fixed order: static content and content database (both built
        // from the same update information), then map style, map data, and CMS content. A group is
        // only added when the DAO returns update information for it, so an empty list means there
        // is nothing to update.
        List<UpdateTask> tasks = new ArrayList<UpdateTask>();
        Context context = getApplicationContext();

        updateContent(tasks, context);
        updateMapStyle(tasks, context);
        updateMapData(tasks, context);
        updateCms(tasks, context);
        return tasks;
    }

    private void updateContent(List<UpdateTask> tasks, Context context) {
        UpdateTaskSettings updateContentSettings = UpdateDAO.instance(context).getUpdateTaskSettings("update_content");
        UpdateInformation updateInformation = UpdateDAO.instance(this).getUpdateInformation(updateContentSettings);

        if (updateInformation != null) {
            tasks.add(new UpdateStaticContentTask(updateInformation, context));
            tasks.add(new ContentDatabaseUpdateTask(updateInformation, context, updateContentSettings));
        }
    }

    private void updateCms(List<UpdateTask> tasks, Context context) {
        CmsUpdateInformation cmsUpdateInformation = UpdateDAO.instance(this).getCmsUpdateInformation(false);
        if (cmsUpdateInformation != null) {
            tasks.add(new UpdateCmsContentTask(cmsUpdateInformation, context));
        }
    }

    private boolean updateMapData(List<UpdateTask> tasks, Context context) {
        boolean updateMapStyle = false;
        UpdateTaskSettings updateMapSettings = UpdateDAO.instance(context).getUpdateTaskSettings("update_map");
        UpdateInformation mapUpdateInformation = UpdateDAO.instance(context).getUpdateInformation(updateMapSettings);

        if (mapUpdateInformation != null) {
            tasks.add(new UpdateMapDatabaseTask(mapUpdateInformation, context, updateMapSettings));
            updateMapStyle = true;
        }

        return updateMapStyle;
    }

    private boolean updateMapStyle(List<UpdateTask> tasks, Context context) {
        boolean updateMapStyle = false;
        UpdateTaskSettings updateMapStyleSettings = UpdateDAO.instance(context).getUpdateTaskSettings("update_mapstyle");
        UpdateInformation mapStyleUpdateInformation = UpdateDAO.instance(context).getUpdateInformation(updateMapStyleSettings);

        if (mapStyleUpdateInformation != null) {
            tasks.add(new UpdateMapstyleTask(mapStyleUpdateInformation, context, updateMapStyleSettings));
            updateMapStyle = true;
        }

        return updateMapStyle;
    }

    public void sendUpdateFinishedBroadcast(String updateType) {
        updating = false;
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        String s = df.format(System.currentTimeMillis());

        // The config is saved before the broadcast, so a receiver reading UpdateConfig, such as
        // UpdateNotificationReceiver checking downloadAvailable, already sees the finished state.
        updateConfig(updateType);

        Intent i = new Intent();
        i.setAction(UPDATE_PROGRESS_INTENT);
        i.putExtra(UPDATE_FINISHED, true);
        i.putExtra(UPDATE_TYPE, updateType);
        i.setPackage(this.getPackageName());
        sendBroadcast(i);

        stopService();
    }

    private void updateConfig(String updateType) {
        UpdateConfig updateConfig = UpdateDAO.instance(getApplicationContext()).getUpdateConfig();
        // Install ends the cycle: check results are cleared and the pending download is consumed.
        // Download leaves downloadAvailable true so the install step can follow. Either way, no
        // update is advertised as available any more.
        if (updateType.equals(UPDATE_TYPE_INSTALL)) {
            updateConfig.lastUpdateCheck = null;
            updateConfig.updateInformation = null;
            updateConfig.lastSuccessfulUpdate = new Date();
            updateConfig.downloadAvailable = false;
        } else {
            updateConfig.lastSuccessfulDownload = new Date();
            updateConfig.downloadAvailable = true;
        }
        updateConfig.updateAvailable = false;
        UpdateDAO.instance(getApplicationContext()).save("update_config", updateConfig);
    }

    public void sendErrorBroadcast() {
        sendErrorBroadcast(null);
    }

    /**
     * Without a code, no UPDATE_SERVICE_ERROR_CODE extra is added, so a reader gets whatever
     * default it asks for.
     */
    public void sendErrorBroadcast(Integer errorCode) {
        Intent i = new Intent();
        i.setAction(UPDATE_SERVICE_ERROR);
        if (errorCode != null) {
            i.putExtra(UPDATE_SERVICE_ERROR_CODE, errorCode.intValue());
        }
        sendBroadcast(i);

        stopService();
    }

    public void sendCancelBroadcast() {
        Intent i = new Intent();
        i.setAction(UPDATE_PROGRESS_INTENT);
        i.putExtra(UPDATE_CANCELED, true);
        sendBroadcast(i);

        stopService();
    }

    /**
     * Resets the progress state that the binder reports and drops the task reference, which lets
     * onStartCommand accept a new update.
     */
    private void stopService() {
        updateProgress = 0;
        updateMessage = "";
        progressText = "";
        updating = false;
        task = null;
    }

    public void sendUpdateProgressBroadcast(String message, int progress, boolean cancelEnabled, int taskId) {
        sendUpdateProgressBroadcast( message,  progress,  cancelEnabled, null, taskId);
    }

    public void sendUpdateProgressBroadcast(String message, int progress, boolean cancelEnabled, String progressText, int taskId) {
        sendUpdateProgressBroadcast( message,  progress,  cancelEnabled, progressText, null, taskId);
    }


    public void sendUpdateProgressBroadcast(String message, int progress, boolean cancelEnabled, String progressText, Long max, int taskId) {
        // Progress from a task that has been cancelled is dropped, so a late report cannot follow
        // the cancel; with no task held, progress is still sent.
        if (task == null || !task.isCancelled()) {
            Intent i = new Intent();
            this.updateProgress = progress;
            this.cancelEnabled = cancelEnabled;

            // A null message keeps the previous message, while a null progressText clears the
            // stored text to an empty string.
            if (message != null) {
                this.updateMessage = message;
            }

            if (progressText != null) {
                this.progressText = progressText;
            } else {
                this.progressText = "";
            }

            i.setAction(UPDATE_PROGRESS_INTENT);
            i.putExtra(UPDATE_VALUE_KEY, progress);
            i.putExtra(CANCEL_ENABLED, cancelEnabled);
            i.putExtra(PROGRESS_TEXT, this.progressText);
            i.putExtra(UPDATE_MESSSAGE, this.updateMessage);
            i.putExtra(UPDATE_TASK_ID, taskId);

            // max is optional; when it is absent, readers see no UPDATE_MAX extra.
            if (max != null) {
                i.putExtra(UPDATE_MAX, max);
            }

            i.setPackage(this.getPackageName());
            sendBroadcast(i);
        }
    }

    public void sendUpdateNeededBroadcast(Boolean updateNeeded, int errorCode, long downloadSize, Bundle updateTaskList) {
        Intent i = new Intent();
        i.setAction(UPDATE_NEEDED_INTENT);

        // There are three outcomes. A known answer goes out as UPDATE_NEEDED_INTENT with extras. A
        // null answer with a positive code becomes an error broadcast carrying that code. A null
        // answer with code 0 still goes out as UPDATE_NEEDED_INTENT without extras, which
        // UpdateNotificationReceiver reads as no update needed.
        if (updateNeeded != null) {
            addExtras(updateNeeded, downloadSize, updateTaskList, i);
        } else if (errorCode > 0) {
            i.setAction(UPDATE_SERVICE_ERROR);
            i.putExtra(UPDATE_SERVICE_ERROR_CODE, errorCode);
        }

        i.setPackage(this.getPackageName());
        sendBroadcast(i);
    }

    private void addExtras(Boolean updateNeeded, long downloadSize, Bundle updateTaskList, Intent i) {
        i.putExtra(UPDATE_VALUE_KEY, updateNeeded);

        // The size is omitted when it is 0; the receiver then reads 0 and hands the update to its
        // listener instead of downloading silently.
        if (downloadSize > 0) {
            i.putExtra(DOWNLOAD_SIZE, downloadSize);
        }
        if (updateTaskList != null) {
            i.putExtra(UPDATE_TASK_LIST, updateTaskList);
        }
    }

    private final IBinder mUpdateServiceBinder = new UpdateServiceBinder();

    public class UpdateServiceBinder extends Binder implements IUpdateService {
        @Override
        public void updateNeeded() {
            try {
                // No check is started while an update runs or when VenueStateManager reports that
                // updates are not possible; a NetworkException here becomes an error broadcast
                // without a code.
                if (!updating && VenueStateManager.instance(getApplicationContext()).isUpdatePossible()) {
                    UpdateNeededTask task = new UpdateNeededTask(UpdateService.this);
                    task.execute();
                }
            } catch (NetworkException e) {
                sendErrorBroadcast();
            }
        }

        @Override
        public String getCurrentUpdateMessage() {
            return updateMessage;
        }

        @Override
        public int getCurrentUpdateProgress() {
            return updateProgress;
        }

        @Override
        public boolean isUpdating() {
            return updating;
        }

        @Override
        public boolean isCancelEnabled() {
            return cancelEnabled;
        }

        @Override
        public void cancel() {
            // Only a task that allows cancelling is stopped. cancel(true) also interrupts its
            // worker thread, and after that sendUpdateProgressBroadcast drops its reports.
            // updating is cleared at once so new checks are allowed.
            if (task != null && task.cancelEnabled) {
                updating = false;
                task.cancel(true);
            }
        }

        @Override
        public String getProgressText() {
            return progressText;
        }

    }
}
