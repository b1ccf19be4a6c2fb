/*
 * Background task that runs the download phase of every update task needing an update, one after
 * another, acting itself as the progress receiver each task reports to. Network, file and cancel
 * exceptions thrown by a task end the run and become broadcasts through the update service, and a
 * successful run sends a "download" finished broadcast from onPostExecute.
 */
package de.brirevik.update.tasks;

import de.brirevik.data.io.CanceledException;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.util.Logs;
import de.brirevik.update.UpdateAllTask;
import de.brirevik.update.UpdateService;

public class DownloadAllTask extends UpdateAllTask {

    public DownloadAllTask(UpdateService updateService) {
        super(updateService);
    }

    @Override
    protected Boolean doInBackground(final Void... params) {

        //get defined tasks
        try {
            tasks = updateService.getUpdateTasks();
            // Returning null (no tasks, or canceled) or false sends no finished broadcast. The
            // error and cancel paths send their own broadcasts; no tasks (no update information
            // reachable) ends as a network error, which frees the service for the next run.
            if (tasks.size() == 0 || isCancelled()) {
                return null;
            }
            countTasksWhichNeedUpdate();
            for (final UpdateTask updateTask : tasks) {
                // After cancellation the remaining tasks are skipped but the method still returns
                // true.
                if (!updateTask.needsUpdate() || isCancelled()) {
                    continue;
                }
                // Set before processDownload so progress reported during it is stored under this
                // task's id in calculateOverallProgress.
                currentId = updateTask.getTaskId();
                updateTask.processDownload(this);
            }
            return true;
        } catch (NetworkException e) {
            Logs.e(getClass().getName(), "doInBackground: NetworkException" + e.getErrorCode() + " " + e.getMessage());
            updateService.sendErrorBroadcast(e.getErrorCode());
        } catch (FileException e) {
            Logs.e(getClass().getName(), "doInBackground: FileException" + e.getErrorCode() + " " + e.getMessage());
            updateService.sendErrorBroadcast(e.getErrorCode());
        } catch (CanceledException cex) {
            Logs.e(getClass().getName(), "UpdateCanceledException catched");
            updateService.sendCancelBroadcast();
        }

        return false;
    }

    @Override
    protected int calculateOverallProgress(final int progress) {
        if (taskCount < 1) {
            return 0;
        }
        // Each task's download counts for at most half its share: with 2 tasks, progress 80 gives
        // 80 / 4 = 20, and 100 gives 25. Values are stored per task id, so repeated reports
        // replace earlier ones, and the sum over all stored tasks is returned.
        final int invtaskCount = Math.round(progress / (taskCount * 2));

        overallProgress.put(currentId, invtaskCount);
        int overall = 0;

        for (final int task : overallProgress.values()) {
            overall += task;
        }

        return overall;
    }

    @Override
    protected void onPostExecute(Boolean succeed) {
        if (succeed != null && succeed) {
            updateService.sendUpdateFinishedBroadcast("download");
        } else if (succeed == null) {
            updateService.sendErrorBroadcast(150);
        }
    }
}
