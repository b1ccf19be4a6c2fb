/*
 * Mock update task for exercising update flows: it always reports that an update is needed, and
 * its download and install phases each step progress from 0 to 99 with a 30 ms pause per step,
 * about 3 seconds in all, then report success. The last progress argument, "download" or
 * "install", tells the two phases apart.
 */
package de.brirevik.update.tasks;

import com.prisaza.dm.android.common.util.IProgressReceiver;

/**
 * Mocked Implementation of {@link UpdateTask}.
 * Always needs to be updated, and lasts 3 seconds.
 * Is used to test different update scenarios.
 * 
 * @see {@link UpdateTask}
 * 
 */
public class AlwaysNeedUpdateTask extends UpdateTask {

    public static final String TASK_NAME = "AlwaysNeedUpdateTask";

    @Override
    public boolean needsUpdate() {
        return true;
    }

    @Override
    public boolean processUpdate(final IProgressReceiver progressReceiver) {
        for (int i = 0; i < 100; i++) {
            progressReceiver.setProgress("update_download  " + getTaskName(), i, true, "install");
            // An interrupt only prints the stack trace; the loop keeps going and the method still
            // returns true.
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean processDownload(final IProgressReceiver progressReceiver) {
        for (int i = 0; i < 100; i++) {
            progressReceiver.setProgress("update_download  " + getTaskName(), i, true, "download");
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public long getDownloadSize() {
        return 1000;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    @Override
    public int getTaskId() {
        return 10;
    }
}
