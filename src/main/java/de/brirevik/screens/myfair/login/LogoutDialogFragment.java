package de.brirevik.screens.myfair.login;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import de.brirevik.util.LoginUtil;

/**
 * Route "logout", posted by LoginUtil.login after its confirm dialog: shows progress while
 * LoginUtil.startLogoutSequence syncs the bookmarks and then clears tickets, bookmarks and
 * credentials, and closes when it has finished.
 */
public class LogoutDialogFragment extends DialogFragment implements LoginUtil.LogoutSequenceListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Kept across rotation, so the running sequence's callback reaches the shown dialog.
        setRetainInstance(true);
        if (savedInstanceState == null) {
            LoginUtil.startLogoutSequence(this, getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(getActivity());
    }

    @Override
    public void logoutSequenceFinished(Boolean success) {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
