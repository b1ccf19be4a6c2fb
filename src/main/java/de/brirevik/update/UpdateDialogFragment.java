/*
 * Frameless dialog that drives an update from start to end and shows its progress. While resumed,
 * it listens for the update broadcasts and binds to UpdateService; on connect it asks an idle
 * service to check, and a positive answer starts the service with a download or install phase. A
 * finished download starts the install phase. A finished install or an error dismisses the dialog
 * after one second, and dismissing the dialog cancels the running update. Whether the user may
 * close the dialog follows the cancel flag carried by each progress broadcast.
 */
package de.brirevik.update;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.data.util.Logs;
import de.brirevik.util.venuestate.VenueStateManager;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * Delay of 1000 ms between a finished or failed update and the dialog's dismissal.
     */
    public static final int DELAYS_IN_MILLIS_BEFORE_DISMISSING_DIALOG = 1*1000;

    public static final String EXTRA_INITIAL_UPDATE = "full_update";

    public static final String TAG = "UpdateDialogFragment";
    private Context mContext;

    /**
     * True only between a successful register in onResume and the matching unregister in onPause,
     * so the receiver is never unregistered twice.
     */
    private boolean mReceiversRegistered = false;
    private final Handler mHandler = new Handler();
    private UpdateService.UpdateServiceBinder mServiceBinder;

    private ViewGroup contentView;
    private ProgressBar progressBar;
    private TextView information;
    private boolean initialUpdate;
    private TextView closeButton;
    private UserInterfaceStatus updateStatus;
    private ServiceConnection mServiceConnection;

    /**
     * The flag travels in the arguments bundle so it survives re-creation of the fragment;
     * onCreate reads it back and defaults to false.
     */
    public static UpdateDialogFragment newInstance(boolean isInitialUpdateDialog) {
        UpdateDialogFragment f = new UpdateDialogFragment();

        // Supply the initial-update flag as an argument.
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_INITIAL_UPDATE, isInitialUpdateDialog);
        f.setArguments(b);

        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dmag);
        initialUpdate = getArguments()!= null ? getArguments().getBoolean(EXTRA_INITIAL_UPDATE) : false;
        // The instance is retained across configuration changes; onDestroyView relies on this to
        // keep the dialog open.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        bindUserInterface(inflater, container);
        // Order matters: handleCancel sets the status to UPDATING_CANCELABLE, and the next line
        // replaces it with INITIAL_STATUS. The dialog therefore starts cancelable, with the close
        // button visible.
        handleCancel(true);
        updateStatus = UserInterfaceStatus.INITIAL_STATUS;

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // check if any update is necessary
        UpdateConfig updateConfig = UpdateDAO.instance(mContext).getUpdateConfig();

        // With no download pending and no update allowed by the venue state, nothing is bound or
        // registered, and the dialog closes after one second.
        if (!updateConfig.downloadAvailable &&
                !VenueStateManager.instance(mContext).isUpdatePossible()){
            handleUIForUpdateFinished();
        } else {

            final Intent updateIntent = new Intent(mContext, UpdateService.class);

            final IntentFilter intentToReceiveFilter = new IntentFilter();
            intentToReceiveFilter.addAction("com.prisaza.dm.venue.android.UPDATE_PROGRESS_INTENT");
            intentToReceiveFilter.addAction("com.prisaza.dm.venue.android.UPDATE_NEEDED_INTENT");
            // This action string, trailing semicolon included, must match the one checked in
            // handleUIForError.
            intentToReceiveFilter.addAction("com.prisaza.dm.venue.android.UPDATE_SERVICE_ERROR;");

            // Broadcasts are delivered through mHandler, on the thread that created the fragment,
            // so the handlers can update the views directly.
            mContext.registerReceiver(mIntentReceiver, intentToReceiveFilter, null, mHandler);
            // The same lazily created connection is passed to unbindService later, in onPause.
            mContext.bindService(updateIntent, getServiceConnection(), Context.BIND_AUTO_CREATE);
            mReceiversRegistered = true;
        }
    }

    @Override
    public void onPause() {
        try {
            // Throws IllegalArgumentException when onResume took the early branch and never bound;
            // the exception is logged and ignored.
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException ie) {
            Logs.e(this, "" + ie);
        }
        if (mReceiversRegistered) {
            mContext.unregisterReceiver(mIntentReceiver);
            // mark the receiver as unregistered so it is not unregistered twice
            mReceiversRegistered = false;
        }
        super.onPause();
    }

    private ServiceConnection getServiceConnection() {
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    mServiceBinder = (UpdateService.UpdateServiceBinder) binder;

                    // Only an idle service is asked; its answer arrives as an UPDATE_NEEDED
                    // broadcast, which handleUpdateNeeded processes.
                    if (!mServiceBinder.isUpdating()) {
                        mServiceBinder.updateNeeded();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                }

            };
        }

        return mServiceConnection;

    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();

            // The handlers are tried in order, and the error handler runs only when the first two
            // return false. That includes ordinary progress broadcasts, but the error handler
            // ignores any action other than the error one.
            if (!handleUpdateNeeded(intent, action, extras) && !handleProgress(action, extras)){
                handleUIForError(action, extras);
            }
        }
    };

    private boolean handleUpdateNeeded(Intent intent, final String action, final Bundle extras) {

        boolean handled = false;
        if (action.equals("com.prisaza.dm.venue.android.UPDATE_NEEDED_INTENT")) {

            // The same key carries a boolean here and the progress int in handleUIForUpdating.
            boolean updateNeeded = intent.getBooleanExtra("UPDATE_VALUE_KEY", false);
            if (updateNeeded) {
                updateStatus = UserInterfaceStatus.UPDATE_NEEDED;
                UpdateConfig updateConfig = UpdateDAO.instance(mContext).getUpdateConfig();

                // If a download is already available, only the install phase is left; otherwise
                // the download phase runs first. With downloadAvailable false, "download" starts,
                // and when it finishes handleProgress starts "install".
                update(updateConfig.downloadAvailable?"install":"download");
            } else {
                handleUIForUpdateNotNeeded();
            }

            handled = true;
        }
        return handled;
    }

    private boolean handleProgress(String action, Bundle extras) {

        if (action.equals("com.prisaza.dm.venue.android.UPDATE_PROGRESS_INTENT")) {
            final boolean updateFinished = extras.getBoolean("update_finished", false);
            if (updateFinished) {
                // A missing type counts as install, so a finish broadcast without one closes the
                // dialog.
                final String updateType = extras.getString("update_type", "install");
                if (updateType.equals("download")){
                    update("install");
                } else {
                    handleUIForUpdateFinished();
                }
                return true;
            } else {
                final boolean updateCanceled = extras.getBoolean("update_canceled", false);
                if (updateCanceled) {
                    // After a cancel the service is asked for a new check right away, so the
                    // dialog keeps going instead of closing.
                    handleUIForInitialStatus();
                    if (mServiceBinder != null) {
                        // restart the update service if the update was canceled
                        mServiceBinder.updateNeeded();
                    }
                    return true;
                } else {
                    // Falls through to return false, so this broadcast also reaches
                    // handleUIForError, which ignores it.
                    handleUIForUpdating(extras);
                }
            }
        }

        return false;
    }

    private void handleUIForUpdateNotNeeded() {
        handleUIForUpdateFinished();
    }

    private void handleUIForInitialStatus() {
        Logs.e(TAG, "handleUIForInitialStatus");

    }

    @Override
    public void onDestroyView() {

        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is destroyed during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every way of closing the dialog, including the close button and a back press while
        // cancelable, cancels the service's running update.
        if (mServiceBinder != null) {
            mServiceBinder.cancel();
        }
        super.onDismiss(dialog);
    }

    /**
     * The type extra selects the phase, either "download" or "install".
     */
    private void update(String updateType) {
        Intent intent = new Intent(getActivity(), UpdateService.class);
        intent.putExtra("update_type", updateType);
        getActivity().startService(intent);
    }

    private void bindUserInterface(LayoutInflater inflater, ViewGroup container) {
        contentView = (ViewGroup) inflater.inflate(R.layout.dialog_fragment_update_layout, container, false);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        information = (TextView) contentView.findViewById(R.id.information);
        closeButton = (TextView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dismiss();

            }
        });
        ImageView image = (ImageView) contentView.findViewById(R.id.update_animation_view);

        try {
            AnimationDrawable animation = new AnimationDrawable();
            animation.setOneShot(false);

            //add frame each 10 #images is 34
            for(int count=0;count <= 336;count+=10)
            {
                // Names are zero-padded to four digits, so count 10 gives update_animation0010; at
                // 200 ms per frame, one loop of the animation lasts 6.8 s.
                String name = "update_animation" + String.format("%04d", count);
                // getIdentifier returns 0 for a name that does not exist; getDrawable then throws,
                // which lands in the fallback to the first frame.
                int globeId = getActivity().getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
                Log.d(TAG, "add update image " + count);
                animation.addFrame(getActivity().getResources().getDrawable(globeId), 200);

            }
            image.setImageDrawable(animation);
            animation.start();
        } catch (OutOfMemoryError e){
            // free memory and fall back to a static image
            System.gc();
            image.setImageResource(R.drawable.update_animation0000);
        } catch (Exception e){
            // use just an image without animation
            System.gc();
            image.setImageResource(R.drawable.update_animation0000);
        }



    }

    private void handleUIForUpdateFinished() {
        // The Handler binds to the calling thread's looper, so callers must run on a looper
        // thread, as the broadcast handlers do.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                UpdateDialogFragment.this.dismiss();
            }
        };
        //close dialog after 1 sec
        handler.postDelayed(r, DELAYS_IN_MILLIS_BEFORE_DISMISSING_DIALOG);
    }

    private void handleUIForUpdating(Bundle bundle) {
        String message = bundle.getString("update_messsage");
        String progressText = bundle.getString("progress_text");


        // A missing value shows as 0.
        int progress = bundle.getInt("UPDATE_VALUE_KEY", 0);

        // The install headline is the default, and only download messages switch it:
        // "download_message" or "string.update_download" both select the download headline.
        String downloadMessage = getString(R.string.dialog_update_install_headline);

        // The tasks announce their download as "update_download  <task>" (some with a "string."
        // prefix), the file transfer as "download_message".
        if ("download_message".equals(message) || (message != null && message.contains("update_download"))){
            downloadMessage = getString(R.string.dialog_update_download_headline);
        }
        else if ("install_message".equals(message)){
            downloadMessage = getString(R.string.dialog_update_install_headline);
        }

        if(progressText != null){
            information.setText(downloadMessage);
        } else {
            information.setText(downloadMessage);
        }

        progressBar.setProgress(progress);


        boolean cancelEnabled = bundle.getBoolean("cancel_enabled", false);
        // Each progress broadcast decides whether the user may close the dialog at that moment; a
        // missing flag makes it uncancelable.
        handleCancel(cancelEnabled);
    }

    private void handleCancel(boolean cancelEnabled) {
        // setCancelable governs closing by back press or by tapping outside, while the button
        // visibility governs the explicit close.
        setCancelable(cancelEnabled);
        closeButton.setVisibility(cancelEnabled?View.VISIBLE:View.GONE);
        updateStatus = cancelEnabled?UserInterfaceStatus.UPDATING_CANCELABLE:UserInterfaceStatus.UPDATING;
    }

    private boolean handleUIForError(String action, Bundle bundle) {
        if (action.equals("com.prisaza.dm.venue.android.UPDATE_SERVICE_ERROR;")) {
            String dialogHeadline = mContext.getString(R.string.content_update_headline_io_exception);
            String errorMode = null;
            if (bundle != null) {
                // Codes 150 and 205 select specific messages and any other code the generic one; a
                // missing bundle is reported with the network I/O message.
                int eid = bundle.getInt("update_service_error_code");
                switch (eid) {
                    case 150:
                        errorMode = mContext.getString(R.string.error_network_io_exception);
                        break;
                    case 205:
                        errorMode = mContext.getString(R.string.error_network_file_exception);
                        break;
                    default:
                        errorMode = mContext.getString(R.string.error_exception);
                }

            } else {
                errorMode = mContext.getString(R.string.error_network_io_exception);
            }
            // The dialog becomes closable again before it is dismissed one second later; the toast
            // stays on screen after that.
            handleCancel(true);
            updateStatus = UserInterfaceStatus.IO_ERROR;
            Toast.makeText(mContext, errorMode, Toast.LENGTH_LONG).show();
            handleUIForUpdateFinished();
        }
        return true;

    }

    /**
     * States the dialog records in updateStatus as an update progresses.
     */
    public enum UserInterfaceStatus {
        INITIAL_STATUS, BROADCAST_RECEIVED, UPDATE_NEEDED, UPDATING, UPDATING_CANCELABLE, UPDATED, FINISHED,
        IO_ERROR;
    }

}
