/*
 * Contract for receiving task progress: a maximum, a reporting interval, message and percentage
 * updates, a cancel query, and two string constants, which are implicitly static and final.
 */
package com.prisaza.dm.android.common.util;

public interface IProgressReceiver {
	public long getMax();
	public void setMax(long max);
	public long getProgressInterval();
	public void setProgress(String message, int percentageCompleted, boolean enableCancel);
	public boolean isTaskToBeCanceled();
	public int getCurrentProgressToDisplay(int downloadProgress);
	public void setProgress(String message, int percentageCompleted,
			boolean enableCancel, String downloadMessage);
	public static String INSTALL_MESSAGE = "install_message";
	public static String DOWNLOAD_MESSAGE = "download_message";
}
