/*
 * Background task that runs the install phase of every task needing an update, in order, with
 * itself as the progress receiver; it relies on the download phase having stored each task's
 * files. Network, file and cancel exceptions from a task end the run and become error or cancel
 * broadcasts, and success sends an "install" finished broadcast.
 */
package de.brirevik.update.tasks;

import de.brirevik.data.io.CanceledException;
import de.brirevik.data.io.FileException;
import de.brirevik.data.io.NetworkException;
import de.brirevik.data.util.Logs;
import de.brirevik.update.UpdateAllTask;
import de.brirevik.update.UpdateService;

public class InstallAllTask extends UpdateAllTask {

    public static final String TAG = "InstallAllTask";

    public InstallAllTask(final UpdateService updateService) {
        super(updateService);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(final Void... params) {
        try {
            //get defined tasks
            tasks = updateService.getUpdateTasks();
            // Cancellation isn't checked here; the loop checks it for each task. No tasks ends as
            // a network error in onPostExecute, which frees the service for the next run.
            if (tasks.size() == 0) {
                return null;
            }
            countTasksWhichNeedUpdate();
            for (final UpdateTask updateTask : tasks) {
                // After cancellation the remaining tasks are skipped but the result is still true.
                if (!updateTask.needsUpdate() || isCancelled()) {
                    continue;
                }
                // Set before processUpdate so calculateOverallProgress stores this task's progress
                // under its id.
                currentId = updateTask.getTaskId();
                updateTask.processUpdate(this);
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
        // Each task starts from the half its download phase accounted for: with 2 tasks the base
        // is 100 / 4 = 25 and progress 60 adds 15, storing 40; at progress 100 the task reaches
        // 50, and the sum over all stored tasks is returned.
        final int invtaskCount = Math.round(100 / (taskCount * 2));
        final int progressCount = Math.round(progress / (taskCount * 2));

        overallProgress.put(currentId, (invtaskCount + progressCount));
        int overall = 0;

        for (final int task : overallProgress.values()) {
            overall += task;
        }

        return overall;
    }

    @Override
    protected void onPostExecute(Boolean succeed) {
        if (succeed != null && succeed) {
            updateService.sendUpdateFinishedBroadcast("install");
        } else if (succeed == null) {
            updateService.sendErrorBroadcast(150);
        }
    }
}
