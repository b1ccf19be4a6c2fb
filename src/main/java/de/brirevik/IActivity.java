/*
 * Declares the host-activity services a screen can call: toggling the up arrow, starting or
 * restarting a loader, reaching the toolbar, and adding or removing a back-press listener.
 */
package de.brirevik;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import de.brirevik.ui.BaseToolbar;

public interface IActivity {

    void enableHomeAsUp(boolean value);

    void initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callback, boolean isRestartLoader);

    BaseToolbar getToolbar();

    void setBackPressedListener(IBackPressedListener backPressedListener);

    void removeBackPressedListener(IBackPressedListener backPressedListener);
}
