/*
 * Base for an asynchronous job that runs a list of update tasks and reports their progress to
 * UpdateService. Tasks report through the progress-receiver methods. The subclass turns each
 * report into an overall percentage, which is published and then forwarded on the UI thread as a
 * broadcast tagged with currentId. Per-task maximum sizes are kept in a map keyed by currentId, so
 * setMax must run for a task before getMax or the interval helpers are used for it.
 */
package de.brirevik.update;

import android.os.AsyncTask;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.brirevik.data.util.Logs;
import de.brirevik.update.tasks.UpdateTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UpdateAllTask extends AsyncTask<Void, Object, Boolean> implements IProgressReceiver {


    protected UpdateService updateService;
    public boolean cancelEnabled;
    protected List<UpdateTask> tasks;
    protected Map<Integer, Long> currentProgressMaxSize = new HashMap<Integer, Long>();
    protected Map<Integer, Integer> overallProgress = new HashMap<Integer, Integer>();
    /**
     * Id of the task that is currently reporting, -1 until it is set. It is volatile because
     * onProgressUpdate reads it on the UI thread while reports arrive on the worker thread.
     */
    public volatile int currentId = -1;
    protected int taskCount = 0;

    public UpdateAllTask(UpdateService updateService) {
        this.updateService = updateService;
    }

    @Override
    protected void onCancelled() {
        Logs.d("UpdateService", "UpdateAllTask canceled");
    }

    /**
     * Adds one to taskCount for each task that needs an update; once the job is cancelled, the
     * remaining tasks are no longer counted.
     */
    protected void countTasksWhichNeedUpdate() {
        for (UpdateTask task : tasks) {
            if (task.needsUpdate() && !isCancelled()) {
                taskCount++;
            }
        }
    }

    private void updateMapWrapperData() {
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Chooses the broadcast overload by the number of published values: three, four or five.
        // Both setProgress variants publish five values, the fifth being the current task's
        // maximum.
        if (values.length == 3)
            updateService.sendUpdateProgressBroadcast((String) values[0], (Integer) values[1], (Boolean) values[2], currentId);
        if (values.length == 4)
            updateService.sendUpdateProgressBroadcast((String) values[0], (Integer) values[1], (Boolean) values[2], (String) values[3], currentId);
        if (values.length == 5)
            updateService.sendUpdateProgressBroadcast((String) values[0], (Integer) values[1], (Boolean) values[2], (String) values[3], (Long) values[4], currentId);

    }

    @Override
    protected void onPostExecute(Boolean result) {
    }

    @Override
    public void setProgress(String message, int progress, boolean isCancelEnabled) {
        cancelEnabled = isCancelEnabled;
        int overalProgress = calculateOverallProgress(progress);
        // The progress text defaults to the overall percentage, so 42 becomes "42 %".
        publishProgress(message, overalProgress, isCancelEnabled, overalProgress + " %", currentProgressMaxSize.get(currentId));

    }


    @Override
    public void setProgress(String message, int progress, boolean isCancelEnabled, String progressText) {
        cancelEnabled = isCancelEnabled;
        int overalProgress = calculateOverallProgress(progress);
        publishProgress(message, overalProgress, isCancelEnabled, progressText, currentProgressMaxSize.get(currentId));
    }

    @Override
    public void setMax(long max) {
        currentProgressMaxSize.put(currentId, max);
    }

    @Override
    public long getMax() {
        return currentProgressMaxSize.get(currentId);
    }

    @Override
    public boolean isTaskToBeCanceled() {
        return isCancelled();
    }

    protected abstract int calculateOverallProgress(int progress);

    @Override
    public long getProgressInterval() {
        // The interval is one percent of the maximum: 2500 gives 2500 / 100 = 25. The division is
        // done on integers before rounding, so any maximum below 100 gives 0.
        long interval = 0L;
        if (getMax() > 0) {
            //every percent
            interval = Math.round(getMax() / 100);
        }
        return interval;
    }

    @Override
    public int getCurrentProgressToDisplay(int currentSize) {
        // Converts a size into interval steps, so 1000 with an interval of 25 gives 40; an
        // interval of 0 yields 0 instead of dividing by zero.
        int currentValue = 0;
        if (getProgressInterval() != 0) {
            currentValue = (int) Math.abs(currentSize / getProgressInterval());
        }
        return currentValue;
    }

}
