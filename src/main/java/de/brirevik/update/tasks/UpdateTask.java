/*
 * Contract for update tasks: callers check needsUpdate, then run processDownload, then
 * processUpdate. The download size is 0 unless a task overrides it.
 */
package de.brirevik.update.tasks;

import com.prisaza.dm.android.common.util.IProgressReceiver;

public abstract class UpdateTask {

	public abstract boolean needsUpdate();

	public long getDownloadSize() {
		return 0;
	}

	public abstract boolean processDownload(IProgressReceiver progressRec);

	public abstract boolean processUpdate(IProgressReceiver progressRec);

	public abstract int getTaskId();

	public abstract String getTaskName();

}
