/*
 * Immutable result of an operation: a success flag and a status message, both fixed at
 * construction.
 */
package de.brirevik.config.model;

public class EventStatus
{
	private boolean mIsSuccess = false;
	private String mStatus;

	public EventStatus(boolean isSuccess, String status)
	{
		this.mIsSuccess = isSuccess;
		this.mStatus = status;
	}

	public String getStatusMessage()
	{
		return mStatus;
	}

	public boolean wasSuccessful()
	{
		return mIsSuccess;
	}
}
