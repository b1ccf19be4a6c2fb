/*
 * Contract for a background update service: callers request a check, cancel it, and poll its
 * progress, message and cancel state.
 */
package de.brirevik.update;

public interface IUpdateService {

    public abstract boolean isUpdating();

    public abstract void updateNeeded();

    public abstract void cancel();

    public abstract String getProgressText();

    public abstract int getCurrentUpdateProgress();

    public abstract String getCurrentUpdateMessage();

    boolean isCancelEnabled();

}
