/*
 * Checks in the background whether any content update is pending, how many bytes it would download
 * and whether storage can hold it, then saves the result and reports it. doInBackground asks
 * UpdateService for its task list, adds each pending task's download size to downloadSize and
 * updateTaskList, and checks free space. onPostExecute copies that shared state into the saved
 * UpdateConfig and passes it to UpdateService.sendUpdateNeededBroadcast. The Boolean result has
 * three values: true or false for the answer, and null for a failure whose reason is left in
 * errorCode.
 */
package de.brirevik.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import de.brirevik.config.Config;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.FileService;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.data.util.Logs;
import de.brirevik.update.tasks.UpdateTask;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateNeededTask extends AsyncTask<Void, Void, Boolean> {
    private UpdateService updateService;
    private long downloadSize = 0;
    private final Context context;
    private Map<String, Long> updateTaskList = new HashMap<String, Long>();
    private int errorCode;

    private final static String TAG = "UpdateNeededTask";

    /**
     * Free space required per downloaded byte before an update is started.
     */
    private int FILE_EXTRACT_FACTOR = 5;

    public UpdateNeededTask(UpdateService updateService) {
        super();
        this.updateService = updateService;
        this.context = updateService.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean needsUpdate = false;
        try {
            List<UpdateTask> tasks = updateService.getUpdateTasks();
            if (tasks.size() == 0) {
                return false;
            }

            needsUpdate = checkEachUpdateTask(tasks);

            // This runs even when nothing is pending; downloadSize is then 0, so the check only
            // needs free space of at least zero. When space is short, the result becomes null with
            // code 205, overriding a true answer.
            if (!hasEnoughMemory()) {
                needsUpdate = null;
                errorCode = 205;
            }
        } catch (NetworkException e) {
            Logs.e(this.getClass().getName(), e.getMessage());
            errorCode = 150;
            needsUpdate = null;
        } catch (FileException e) {
            Logs.e(this.getClass().getName(), e.getMessage());
            errorCode = 202;
            needsUpdate = null;
        }

        return needsUpdate;
    }

    private boolean hasEnoughMemory() {
        UpdateTaskSettings settings = UpdateDAO.instance(context).getUpdateTaskSettings("update_content");
        return isEnoughSpaceAvailable(downloadSize, settings.baseUrl);
    }

    @Override
    protected void onPostExecute(Boolean updateNeeded) {
        Bundle b = new Bundle();
        for (String key : updateTaskList.keySet()) {
            b.putLong(key, updateTaskList.get(key));
        }

        UpdateConfig config = UpdateDAO.instance(context).getUpdateConfig();
        config.updateInformation = updateTaskList;
        config.lastUpdateCheck = new Date();
        // updateAvailable is only switched on when it was off, and that transition also clears the
        // shown flag of the "update" banner; a null or false result leaves both unchanged.
        if(updateNeeded != null && updateNeeded && !config.updateAvailable) {
            config.updateAvailable = true;
            Config.instance(context).setBannerNotificationAlreadyShown("update", false);
        }
        UpdateDAO.instance(context).save("update_config", config);

        updateService.sendUpdateNeededBroadcast(updateNeeded, errorCode, downloadSize, b);
    }

    private boolean checkEachUpdateTask(List<UpdateTask> tasks) {
        boolean needsUpdate = false;
        for (UpdateTask task : tasks) {
            if (task.needsUpdate()) {
                // If getDownloadSize fails, the task still counts as needing an update, but it
                // adds nothing to downloadSize and is left out of updateTaskList.
                try {
                    long sizeForTask = task.getDownloadSize();
                    downloadSize += sizeForTask;
                    updateTaskList.put(task.getTaskName(), sizeForTask);
                } catch (Exception e) {
                    Logs.e(TAG, "Exception in UpdateNeededTask(" + this.getClass().getSimpleName() + "), getting DownloadSize: " + e.toString());
                }

                needsUpdate = true;
            }
        }

        return needsUpdate;
    }

    public boolean isEnoughSpaceAvailable(long downloadSize, String location) {
        // Example: a 10,000,000-byte download with factor 5 needs at least 50,000,000 bytes free
        // at the location.
        return getFreeSpace(location) >= FILE_EXTRACT_FACTOR * downloadSize;
    }

    private long getFreeSpace(String location) {
        return FileService.getInstance().getFreeSpace(location, "");
    }
}
