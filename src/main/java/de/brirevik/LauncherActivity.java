/*
 * Runs the splash-screen start-up. onCreate starts an InitializeTask on a background thread, or
 * reuses one kept across a configuration change. The task first checks whether the app version
 * rose, then runs each InitTask whose needsInit() is true, passing itself in as the progress
 * receiver. Progress goes out as local broadcasts with a fixed maximum of 100. When the work ends,
 * onPostExecute waits until about three seconds have passed since the work began, then posts a
 * RouterEvent on the EventBus: "start" (and finishes the activity) when no task failed, otherwise
 * "initialUpdate". A Router is created in onResume and unregistered in onPause.
 */
package de.brirevik;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prisaza.dm.android.common.util.IProgressReceiver;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.appinapp.UpdateAppEventsInitTask;
import de.brirevik.cebit.R;
import de.brirevik.data.database.ExtractContentDatabaseTask;
import de.brirevik.data.database.InitTask;
import de.brirevik.data.util.Logs;
import de.brirevik.map.ExtractMapDatabaseTask;
import de.brirevik.preferences.PropertyManager;
import de.brirevik.router.Router;
import de.brirevik.router.RouterEvent;
import de.brirevik.update.OnUpdateAppVersion;

public class LauncherActivity extends FragmentActivity {
    private static final String TAG = "LauncherActivity";
    /**
     * Minimum time before routing. onPostExecute subtracts the background work's elapsed time from
     * it, e.g. 1200 ms of work leaves an 1800 ms delay.
     */
    private static final long DURATION = 3000L; /*3 sec*/
    /**
     * Action of the local broadcasts sent by both setProgress variants; a receiver must register
     * for this exact action string.
     */
    private static final String PROGRESS_INTENT = "progress_intent";
    public static final String EXTRA_IS_CANCEL_ENABLED = "extra_is_cancel_enabled";
    public static final String EXTRA_MAX_PROGRESS = "extra_max_progress";
    public static final String EXTRA_PROGRESS = "extra_progress";
    public static final String EXTRA_PROGRESS_TEXT = "extra_progress_text";
    public static final String EXTRA_MESSAGE = "extra_message";
    /**
     * The task for the current launch. It is handed on through
     * onRetainCustomNonConfigurationInstance, so it can outlive the activity instance that created
     * it.
     */
    private InitializeTask initializeTask;
    private Router router;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // A non-null retained instance means the activity was recreated while an earlier task was
        // held. Reusing that task instead of executing a new one keeps the init tasks from running
        // twice.
        if (getLastCustomNonConfigurationInstance() == null) {
            InitTask[] tasks = getInitTasks();
            initializeTask = new InitializeTask();
            initializeTask.execute(tasks);
        } else {
            // restore the previous initializeTask object which is being executed
            initializeTask = (InitializeTask) getLastCustomNonConfigurationInstance();
            // The retained task's own outer instance is the old activity, and onPostExecute calls
            // finish() through this field. Without this reassignment, the new activity would stay
            // open after a successful start.
            initializeTask.activity = this;
        }
    }

    @Override
    protected void onResume() {
        // initRouter builds a Router only when the field is null. onPause clears the field, so
        // each resume gets a fresh Router.
        initRouter();
        AnalyticsHelper.appCycleTracker(0);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Router is unregistered and dropped on every pause and rebuilt by initRouter on the
        // next resume.
        if (router != null) {
            router.unregister();
        }
        router = null;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the running task to the next instance after a configuration change; onCreate picks
        // it up through getLastCustomNonConfigurationInstance.
        return this.initializeTask;
    }

    private void initRouter() {
        if (router == null) {
            router = new Router(this, Integer.valueOf(R.id.container));
        }
    }

    /**
     * doInBackground runs these tasks one after another, in this array order, on the background
     * thread. The method is protected, so a subclass can supply another set.
     */
    protected InitTask[] getInitTasks() {
        return new InitTask[]{
                new ExtractContentDatabaseTask(this),
                new UpdateAppEventsInitTask(this),
                new ExtractMapDatabaseTask(getApplicationContext())
        };
    }

    /**
     * Runs on the background thread before any init task. It compares the stored major version
     * with the current one. A stored -1 (first install) or a higher current number triggers
     * deleteOldData.
     */
    protected void preInitializeChecking() {
        /* Read out property "application_manifest_version" to get out the last application version*/
        final int lastAppVersionName = PropertyManager.getInstance(getApplicationContext()).getInt("application_manifest_version");
        // This call must come after reading the stored value, because
        // getManifestApplicationVersion overwrites that value with the current number; the next
        // launch then sees no change.
        int currentAppVersionName = getManifestApplicationVersion();

        Logs.v(this, "lastAppVersionName:" + lastAppVersionName + " / currentAppVersionName:" + currentAppVersionName);
        /* -1 is the default value meaning, this is the first installation*/
        if (lastAppVersionName == -1 || currentAppVersionName > lastAppVersionName) {
            OnUpdateAppVersion onUpdateAppVersion = new OnUpdateAppVersion(getApplicationContext(), currentAppVersionName);
            onUpdateAppVersion.deleteOldData();
        }
    }

    /**
     * Returns the part of versionName before the first dot as an int, e.g. "12.3.1" gives 12, and
     * also saves it as application_manifest_version. If there is no dot, substring(0, -1) throws;
     * the same happens with a non-numeric prefix. In that case the generic catch logs it, nothing
     * is saved and -1 is returned. A null PackageManager saves and returns -1.
     */
    private int getManifestApplicationVersion() {
        int currentAppVersionName = -1;

        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                String packageName = getPackageName();
                PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
                String vName = pInfo.versionName;

                currentAppVersionName = Integer.valueOf(vName.substring(0, vName.indexOf(".")));
            }
            // save the current app version to share preferences
            PropertyManager.getInstance().setInt("application_manifest_version", currentAppVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return currentAppVersionName;
    }

    //
    // ---- InitResult class ----
    //

    private class InitResult {
        /**
         * elapsedTime is the background work's duration in milliseconds. databasesPresent is true
         * only when no init task failed or threw.
         */
        public Long elapsedTime;
        public boolean databasesPresent = false;

        public InitResult(Long elapsedTime, boolean databasesPresent) {
            this.elapsedTime = elapsedTime;
            this.databasesPresent = databasesPresent;
        }
    }

    //
    // ---- InitializeTask class -----
    //

    private class InitializeTask extends AsyncTask<InitTask, Void, InitResult> implements IProgressReceiver {

        /**
         * Holds the max passed to setMax, narrowed to int.
         */
        private int mMaxProgress;
        private LauncherActivity activity = LauncherActivity.this;

        @Override
        protected InitResult doInBackground(InitTask... tasks) {
            InitResult initResult = null;
            long start = System.currentTimeMillis();
            try {
                /* checks about app update */
                preInitializeChecking();

                // One failing task does not stop the loop: a false initSuccessful() or an
                // exception only sets this flag, and the remaining tasks still run. A task whose
                // needsInit() is false is skipped and counts as a success.
                boolean errorInInitTasks = false;
                for (InitTask initTask : tasks) {
                    try {
                        if (initTask.needsInit()) {
                            initTask.processInit(this);
                            if (!initTask.initSuccessful()) {
                                Log.e(TAG, "errorInInitTasks:" + initTask.toString());
                                errorInInitTasks = true;
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Error in init loop:" + ex.getMessage());
                        errorInInitTasks = true;
                    }
                }
                // Any failure yields databasesPresent false, which onPostExecute turns into the
                // initialUpdate route instead of start.
                if (errorInInitTasks) {
                    initResult = new InitResult(Long.valueOf(System.currentTimeMillis() - start), false);
                } else {
                    initResult = new InitResult(Long.valueOf(System.currentTimeMillis() - start), true);
                }
            } catch (Exception ex) {
                // Catches failures outside the per-task handling, such as in
                // preInitializeChecking, so a result is still returned and onPostExecute never
                // receives null.
                Log.e(TAG, "Error on init:" + ex);
                long elapsedTime = System.currentTimeMillis() - start;
                initResult = new InitResult(elapsedTime, false);
            }
            return initResult;
        }

        @Override
        protected void onPostExecute(final InitResult result) {
            // The delay is negative when the work took longer than DURATION, e.g. 4500 ms gives
            // -1500. postDelayed is then given 0, so routing happens at once.
            long calculatedDelay = DURATION - result.elapsedTime;
            Logs.e(TAG, "databasesPresent:" + result.databasesPresent + " delay:[" + calculatedDelay + "]");

            // onPostExecute runs on the main thread, so this Handler binds to the main Looper and
            // the Runnable runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // On failure, the stored map version is reset to 0 and the activity stays
                    // open; only the start path finishes it.
                    if (!result.databasesPresent) {
                        // set map update routine to 0 for initial map update
                        PropertyManager.getInstance().setInt("database_update_map_version", 0);
                        EventBus.getDefault().post(new RouterEvent("initialUpdate"));
                    } else {
                        EventBus.getDefault().post(new RouterEvent("start"));
                        activity.finish();
                    }
                }
            }, calculatedDelay > 0 ? calculatedDelay : 0);

        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled()");
            super.onCancelled();
        }

        @Override
        public long getMax() {
            return mMaxProgress;
        }

        @Override
        public void setMax(long max) {
            mMaxProgress = (int) max;
        }

        /**
         * Returns false, so a task that checks this is never told to cancel.
         */
        @Override
        public boolean isTaskToBeCanceled() {
            return false;
        }

        @Override
        public long getProgressInterval() {
            // Size of one percent of the max, by integer division, e.g. a max of 2500 gives 25.
            // Any max below 100, or a max of 0, gives 0.
            return getMax() > 0L ? Math.round(getMax() / 100L) : 0L;
        }

        @Override
        public int getCurrentProgressToDisplay(int currentSize) {
            // Turns a raw size into a percentage by dividing it by that interval, e.g. 1000 with
            // an interval of 25 gives 40. An interval of 0 returns 0 and so avoids a division by
            // zero.
            return getProgressInterval() == 0L ? 0 : (int) Math.abs(currentSize / getProgressInterval());
        }

        @Override
        public void setProgress(String message, int progress, boolean isCancelEnabled) {
            // Each call sends a new local broadcast. EXTRA_MAX_PROGRESS is always 100, whatever
            // setMax received, so progress values are read against a maximum of 100.
            Intent intent = new Intent(PROGRESS_INTENT);
            intent.putExtra(EXTRA_MESSAGE, message);
            intent.putExtra(EXTRA_PROGRESS, progress);
            intent.putExtra(EXTRA_IS_CANCEL_ENABLED, isCancelEnabled);
            intent.putExtra(EXTRA_MAX_PROGRESS, 100);

            LocalBroadcastManager.getInstance(LauncherActivity.this).sendBroadcast(intent);
        }

        @Override
        public void setProgress(String message, int progress, boolean isCancelEnabled, String progressText) {
            // Same broadcast as the three-argument variant, with progressText added under
            // EXTRA_PROGRESS_TEXT.
            Intent intent = new Intent(PROGRESS_INTENT);
            intent.putExtra(EXTRA_MESSAGE, message);
            intent.putExtra(EXTRA_PROGRESS, progress);
            intent.putExtra(EXTRA_IS_CANCEL_ENABLED, isCancelEnabled);
            intent.putExtra(EXTRA_PROGRESS_TEXT, progressText);
            intent.putExtra(EXTRA_MAX_PROGRESS, 100);

            LocalBroadcastManager.getInstance(LauncherActivity.this).sendBroadcast(intent);
        }
    }
}
