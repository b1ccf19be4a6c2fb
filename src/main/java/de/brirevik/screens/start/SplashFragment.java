/*
 * Shows a splash progress bar driven by local broadcasts carrying max and progress extras. The
 * receiver is registered in onResume and removed in onStop. Each broadcast updates the bar from
 * whichever extras it has, then makes the bar and headline visible. Visibility, max and progress
 * are written to the saved state and reapplied when the view state is restored.
 */
package de.brirevik.screens.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;

public class SplashFragment extends Fragment {
    public static final String TAG = "SplashFragment";
    /**
     * Action string the receiver filters on; it is private, so only this class refers to the
     * constant.
     */
    private static final String PROGRESS_INTENT = "progress_intent";

    /**
     * Extra keys read from incoming broadcasts, also reused as keys in the saved instance state.
     */
    public static final String EXTRA_MAX_PROGRESS = "extra_max_progress";
    public static final String EXTRA_PROGRESS = "extra_progress";
    private static final String EXTRA_PROGRESS_VISIBILITY = "extra_progress_visibility";

    @InjectView(R.id.progressBar)
    protected ProgressBar mProgressBar;

    @InjectView(R.id.dialog_update_splash_headline)
    protected View dialogUpdateSplashHeadline;

    /**
     * Relies on mProgressBar already being bound, which onCreateView does before onResume
     * registers this receiver.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive()");
            Bundle extras = intent.getExtras();
            // Each value is applied only when its key is present. A broadcast with no extras still
            // reaches the visibility changes below.
            if (extras != null) {
                if (extras.containsKey(EXTRA_MAX_PROGRESS)) {
                    Log.i(TAG, "EXTRA_MAX_PROGRESS = " + extras.getInt(EXTRA_MAX_PROGRESS));
                    mProgressBar.setMax(extras.getInt(EXTRA_MAX_PROGRESS));
                }
                if (extras.containsKey(EXTRA_PROGRESS)) {
                    Log.i(TAG, "EXTRA_PROGRESS = " + extras.getInt(EXTRA_PROGRESS));
                    mProgressBar.setProgress(extras.getInt(EXTRA_PROGRESS));
                }
            }
            // The headline is null-checked here, unlike the progress bar.
            if (dialogUpdateSplashHeadline != null) {
                dialogUpdateSplashHeadline.setVisibility(View.VISIBLE);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.refreshDrawableState();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(PROGRESS_INTENT);
        // LocalBroadcastManager delivers only broadcasts sent through it within this process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash, container, false);

        ButterKnife.inject(this, root);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState()");
        // These three values are read back in onViewStateRestored, in the same keys.
        outState.putInt(EXTRA_PROGRESS_VISIBILITY, mProgressBar.getVisibility());
        outState.putInt(EXTRA_MAX_PROGRESS, mProgressBar.getMax());
        outState.putInt(EXTRA_PROGRESS, mProgressBar.getProgress());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState()");
        // On first creation there is no saved state, and the bar keeps its layout defaults.
        if (null != savedInstanceState) {
            mProgressBar.setVisibility(savedInstanceState.getInt(EXTRA_PROGRESS_VISIBILITY));
            mProgressBar.setMax(savedInstanceState.getInt(EXTRA_MAX_PROGRESS));
            mProgressBar.setProgress(savedInstanceState.getInt(EXTRA_PROGRESS));
        }
        super.onViewStateRestored(savedInstanceState);
    }

}
