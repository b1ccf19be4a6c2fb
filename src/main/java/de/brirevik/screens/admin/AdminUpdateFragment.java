/*
 * Admin screen for inspecting and triggering content updates. While started, the fragment is bound
 * to UpdateService and listens for the update-needed broadcast; onStop undoes both. Each resume
 * rebuilds a panel of labelled containers from the stored update config and three update task
 * settings. The update button posts a check that asks the bound service for an update. When the
 * broadcast reports that an update is needed, the panel is replaced by the download sizes the
 * broadcast carries.
 */
package de.brirevik.screens.admin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.io.FileService;
import de.brirevik.data.model.UpdateTaskSettings;
import de.brirevik.data.model.staticcontent.UpdateConfig;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.LabeledContainer;
import de.brirevik.ui.LabeledTextView;
import de.brirevik.update.UpdateService;

public class AdminUpdateFragment extends BaseFragment {

    @InjectView(R.id.update)
    Button update;

    @InjectView(R.id.sap)
    Button sap;

    @InjectView(R.id.admin_update_layout)
    ViewGroup layout;

    @InjectView(R.id.admin_update_information)
    ViewGroup layoutUpdateInformation;
    /**
     * Guards unregisterReceiver so that it only calls the system when registerReceiver has run
     * since the last unregister.
     */
    private boolean mUpdateReceiversRegistered = false;
    private Handler handler = new Handler();
    /**
     * The context given here is only stored; onReceive uses the context it is called with.
     */
    private final UpdateNotificationReceiver mUpdateNotificationReceiver = new UpdateNotificationReceiver(context);
    /**
     * Set and cleared by mServiceConnection; null while unbound or before the service has
     * connected.
     */
    private UpdateService.UpdateServiceBinder mServiceBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, R.layout.fragment_admin_update);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IActivity) getActivity()).getToolbar().setTitle("Update");

        // Listeners are set again on every resume, each replacing the previous one, so each button
        // keeps a single listener.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateCheckRunnable updateCheckRunnable = new UpdateCheckRunnable();
                // The check runs later on the handler's thread, not inside the click, and does
                // nothing if the service has not connected yet.
                handler.post(updateCheckRunnable);
            }
        });

        sap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a RouterEvent named "sap" on the default event bus; the subscribers decide
                // what it opens.
                EventBus.getDefault().post(new RouterEvent("sap"));
            }
        });
        // Cleared first so that repeated resumes do not stack copies of the containers; the config
        // container comes first, then the task containers.
        layoutUpdateInformation.removeAllViews();
        addUpdateConfig();
        addUpdateTaskInformations();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the binding and the receiver exist only between start and stop.
        bindUpdateService();
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindUpdateService();
        unregisterReceiver();
    }

    public void bindUpdateService(){
        Intent updateIntent = new Intent(context, UpdateService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later through
        // mServiceConnection, not from this call.
        context.bindService(updateIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindUpdateService() {
        try {
            // Android throws IllegalArgumentException when this connection is not bound, for
            // example if binding failed; that case is ignored.
            context.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            // Nothing to do...
        }
    }

    public void registerReceiver() {
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction("com.prisaza.dm.venue.android.UPDATE_NEEDED_INTENT");
        context.registerReceiver(mUpdateNotificationReceiver, updateIntentFilter);
        // Set only after registerReceiver returns, so a registration that throws leaves the flag
        // false.
        mUpdateReceiversRegistered = true;
    }

    public void unregisterReceiver() {
        if (mUpdateReceiversRegistered) {
            try {
                context.unregisterReceiver(mUpdateNotificationReceiver);
            } catch (IllegalArgumentException ex) {
                // Nothing to do...
            } finally {
                // Reset even when unregistering throws, so a second call does nothing.
                mUpdateReceiversRegistered = false;
            }
        }
    }

    private void addUpdateTaskInformations() {
        // Each task name yields one container, appended in this order.
        addUpdateTaskInformation("update_content");
        addUpdateTaskInformation("update_appinapp");
        addUpdateTaskInformation("update_cms");

    }

    private void addUpdateTaskInformation(String task) {
        // The DAO must return settings for the task, since their fields are read without a null
        // check. getProperty returns null for each empty value, and that null is passed to
        // addChildView as it is.
        UpdateTaskSettings updateTaskSettings = UpdateDAO.instance(context).getUpdateTaskSettings(task);
        LabeledContainer container = new LabeledContainer(getActivity());
        container.setLabel("update task " + task);
        container.addChildView(this.getProperty("version", updateTaskSettings.version));
        container.addChildView(this.getProperty("baseUrl", updateTaskSettings.baseUrl));
        container.addChildView(this.getProperty("file", updateTaskSettings.file));
        container.addChildView(this.getProperty("path", updateTaskSettings.path));
        container.addChildView(this.getProperty("update information", updateTaskSettings.informationUrl));
        container.addChildView(this.getProperty("remoteUrl", updateTaskSettings.remoteUrl));
        if (updateTaskSettings.additionalProperties != null) {
            // Extra properties follow the fixed ones, in the map's key order.
            for (String key : updateTaskSettings.additionalProperties.keySet()) {
                container.addChildView(this.getProperty(key, updateTaskSettings.additionalProperties.get(key)));
            }
        }
        layoutUpdateInformation.addView(container);
    }

    private void addUpdateInformation(Intent intent) {
        if (intent.getExtras() != null) {
            LabeledContainer container = new LabeledContainer(getActivity());
            container.setLabel("update information");

            // download_size defaults to 0 when the extra is absent and is then formatted like any
            // other size.
            container.addChildView(this.getProperty("size", FileService.getFormattedFileSize(intent.getLongExtra("download_size", 0L))));

            // Without an update_task_list bundle the container is built but never added, and the
            // panel stays as it was. For example, a bundle holding update_content=2048 adds a row
            // labelled update_content with that size formatted by FileService, and the panel is
            // then replaced by this one container.
            Bundle bundle = intent.getExtras().getBundle("update_task_list");
            if (bundle != null) {
                for (String key:bundle.keySet()) {
                    if (key != null) {
                        container.addChildView(this.getProperty(key, FileService.getFormattedFileSize(bundle.getLong(key))));
                    }
                }
                layoutUpdateInformation.removeAllViews();
                layoutUpdateInformation.addView(container);
            }
        }
    }

    private void addUpdateConfig() {
        UpdateConfig updateConfig = UpdateDAO.instance(context).getUpdateConfig();
        LabeledContainer container = new LabeledContainer(getActivity());
        container.setLabel("einstellungen");
        // These values go through String.valueOf, so a null object field shows as "null" instead
        // of being dropped by getProperty.
        container.addChildView(this.getProperty("lastSuccessfulUpdate", String.valueOf(updateConfig.lastSuccessfulUpdate)));
        container.addChildView(this.getProperty("lastUpdateCheck", String.valueOf(updateConfig.lastUpdateCheck)));
        container.addChildView(this.getProperty("updateSearchIntervallInSec", String.valueOf(updateConfig.updateSearchIntervallInSec)));

        layoutUpdateInformation.addView(container);
    }

    /**
     * Returns null when name is null or empty, so empty settings get no row; callers pass the
     * result on without checking it.
     */
    private View getProperty(String label, String name) {
        LabeledTextView labeledTextView = null;
        if (!TextUtils.isEmpty(name)) {
            labeledTextView = new LabeledTextView(getActivity());
            labeledTextView.setLabel(label);
            labeledTextView.setText(name);
        }
        return labeledTextView;
    }

    public final class UpdateCheckRunnable implements Runnable {

        @Override
        public void run() {
            // The service is only asked when it is bound and not already updating, so clicks
            // during a running update do nothing.
            if ((mServiceBinder != null) && (mServiceBinder != null)){
                if(!mServiceBinder.isUpdating()) {
                    mServiceBinder.updateNeeded();
                }
            }
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast assumes UpdateService returns its UpdateServiceBinder when bound.
            mServiceBinder = (UpdateService.UpdateServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mServiceBinder = null;
        }
    };

    public class UpdateNotificationReceiver extends BroadcastReceiver {

        /**
         * Stored but not read in onReceive, where the parameter of the same name shadows it.
         */
        Context context;

        public UpdateNotificationReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Check if the intent is for a update notification
            if (intent.getAction().equals("com.prisaza.dm.venue.android.UPDATE_NEEDED_INTENT")) {
                // Check if the package is valid
                if (context.getPackageName().equals(intent.getPackage())) {
                    // Only intents with the matching action and exactly this app's package reach
                    // here; an intent without a package is ignored. A missing extra counts as no
                    // update.
                    boolean update = intent.getBooleanExtra("UPDATE_VALUE_KEY", false);
                    if (!update) {
                        Toast.makeText(context, "update not needed", Toast.LENGTH_LONG).show();
                    } else {
                        // The panel is replaced before the toast shows, and only if the intent
                        // carries the task list bundle.
                        addUpdateInformation(intent);
                        Toast.makeText(context, "update needed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

}
