/*
 * Hosts the main screen: a toolbar with a navigation drawer, a Router that exists only between
 * onResume and onPause, and the IActivity services for the up arrow, loaders, the toolbar and a
 * back-press listener. onStart logs a return from the background, checks beacon ranging and shows
 * the tracking notice on a first start. onStop marks the app as backgrounded when the window has
 * no focus. onResume forwards the launching Intent's data URI once as a RouterEvent, then clears
 * it. Static flags record focus, back presses and background state for the whole class.
 */
package de.brirevik;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Bookmark;
import de.brirevik.data.model.Session;
import de.brirevik.navigation.NavigationDrawerFragment;
import de.brirevik.notification.NotificationUtils;
import de.brirevik.notification.SendToWearService;
import de.brirevik.notification.beacons.BeaconUtils;
import de.brirevik.notification.beacons.UrlToNotificationConverter;
import de.brirevik.router.Router;
import de.brirevik.router.RouterEvent;
import de.brirevik.statistics.StatisticsUtils;
import de.brirevik.ui.BaseToolbar;
import de.brirevik.ui.DmagAlertDialog;
import de.brirevik.util.venuestate.VenueStateManager;

import java.util.Date;

public class MainActivity extends AppCompatActivity implements IActivity {
    /**
     * These flags are static, so every instance shares them and they survive activity recreation
     * while the process lives. isAppWentToBg is set in applicationEnterBackground and cleared in
     * applicationWillEnterForeground. isWindowFocused is written by onWindowFocusChanged.
     */
    public static boolean isAppWentToBg = false;
    public static boolean isWindowFocused = false;
    public static boolean isMenuOpened = false;
    public static boolean isBackPressed = false;
    private Router router;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private BaseToolbar toolbar;
    /**
     * Holds at most one listener; setting a new one replaces the previous one.
     */
    private IBackPressedListener backPressedListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The toolbar must exist before initNavigationDrawer, which passes it to the drawer
        // fragment and makes it the support action bar.
        toolbar = initToolbar();
        initNavigationDrawer(toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so beacon ranging is rechecked after each return to the foreground.
        applicationWillEnterForeground();
        checkAndStartBluetoothForBeacons();
        checkAndShowTrackingDialog();
    }

    /**
     * Shows the notice only while VenueStateManager reports a first app start. The session's start
     * count is raised only from the OK button's listener.
     */
    private void checkAndShowTrackingDialog() {
        final Session session = Session.instance(this);
        boolean isFirstVenueEntry = VenueStateManager.instance(this).isFirstAppStart();

        /* show this dialog only at the first start of app */
        if (isFirstVenueEntry) {
            DmagAlertDialog alertDialog = new DmagAlertDialog(this).setMessageText(getString(R.string.notification_alert_tracking_message_android)).setPositiveButtonText(getString(android.R.string.ok)).setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.increaseAppStartCount();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Throws if anything already subscribes to RouterEvent before initRouter runs, so routing
        // events are not received twice.
        if (EventBus.getDefault().hasSubscriberForEvent(RouterEvent.class)) {
            throw new RuntimeException("Other subscriber registered!");
        }
        initRouter();

        // The data URI is cleared after posting, so a later resume with the same Intent does not
        // route to it again.
        Uri data = getIntent().getData();
        if (data != null) {
            EventBus.getDefault().post(new RouterEvent(data));
        }
        getIntent().setData(null);

        // The delete_reminder extra is removed once handled, so the visible notification list is
        // emptied only once per Intent.
        boolean startedByDeleteReminder = getIntent().getBooleanExtra("delete_reminder", false);
        if (startedByDeleteReminder) {
            NotificationUtils.emptyVisibleNotificationsList(this);
            getIntent().removeExtra("delete_reminder");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        applicationEnterBackground();
    }

    private void initRouter() {
        if (router == null) {
            router = new Router(this, Integer.valueOf(R.id.container));
        }
    }

    private BaseToolbar initToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(de.brirevik.data.R.drawable.ic_launcher);
        return toolbar;
    }

    private void initNavigationDrawer(BaseToolbar toolbar) {
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout, toolbar);
        setSupportActionBar(toolbar);

        // The screen starts with the drawer indicator instead of the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        enableHomeAsUp(false);
    }

    @Override
    public void enableHomeAsUp(boolean value) {
        // true swaps the drawer indicator for the up arrow and false restores it. syncState then
        // redraws the toggle so its icon matches the new setting.
        if (value) {
            mNavigationDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            mNavigationDrawerFragment.getDrawerToggle().setDrawerIndicatorEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        mNavigationDrawerFragment.getDrawerToggle().syncState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Router is unregistered and dropped on each pause and rebuilt by initRouter on the
        // next resume.
        if (router != null) {
            router.unregister();
            router = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!(this instanceof MainActivity)) {
            isBackPressed = true;
        }

        // A registered listener gets the first chance. Only when it returns false, or none is set,
        // does the default back handling run.
        boolean handled = false;
        if (backPressedListener != null) {
            handled = backPressedListener.onBackPressed();
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When a back press was flagged and focus is lost, focus is recorded as true instead.
        // applicationEnterBackground in onStop then does not count that loss as going to the
        // background.
        isWindowFocused = hasFocus;
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setBackPressedListener(IBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public void removeBackPressedListener(IBackPressedListener backPressedListener) {
        // Clears only when the same object is registered, so a stale listener removing itself
        // cannot drop a newer one.
        if (this.backPressedListener == backPressedListener) {
            this.backPressedListener = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        new UrlToNotificationConverter(this);

        // Settings is routed by posting a RouterEvent and consumed here. The other items fall
        // through to super.onOptionsItemSelected after their action.
        if (id == R.id.action_settings) {
            EventBus.getDefault().post(new RouterEvent("setting"));
            return true;
        }

        /* For TESTING Bookmarks */
        if (id == R.id.event_reminder) {
            Bookmark testBookmark = new Bookmark();
            testBookmark.label = "Event Erinnerung";
            testBookmark.text = "Eröffnungsfeier";
            testBookmark.alarm = new Date(System.currentTimeMillis() + (1000 * 60 * 30));
        }

        if (id == R.id.dummy_bookmark_reminder) {
            final int tenSeconds = 1000 * 10;

            Bookmark testBookmark = new Bookmark();
            testBookmark.label = "Test Bookmark 10 Sec";
            testBookmark.text = "Test Text 10 sec";
            testBookmark.alarm = new Date(System.currentTimeMillis() + tenSeconds);

            // Schedules the reminder for 10 000 ms from now through NotificationUtils.
            NotificationUtils.addReminderNotification(this, testBookmark);
        }

        /* Test tracking */
        if (id == R.id.dummy_start_reminder_service) {
            NotificationUtils.triggerReminderUpdate(this);
        }

        if (id == R.id.dummy_start_step_counter) {
            StatisticsUtils.startCountSteps(this);
            Session session = Session.instance(this);
            Toast.makeText(this, "saved steps on venue: " + session.getStepsOnVenue(), Toast.LENGTH_SHORT).show();
        }

        if (id == R.id.dummy_start_minute_counter) {
            StatisticsUtils.startCountMinutes(this);
            Session session = Session.instance(this);
            Toast.makeText(this, "saved minutes on venue: " + session.getMinutesOnVenue(), Toast.LENGTH_SHORT).show();
        }

        if (id == R.id.send_message_to_wear) {
            Intent intentForWear = new Intent(this, SendToWearService.class);
            intentForWear.putExtra("message_for_wear", "notification_welcome");
            startService(intentForWear);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks if venue has started and if user wants to receive notifications then checks if it has bluetooth enabled and continue to start ranging service
     */
    public void checkAndStartBluetoothForBeacons() {
        // Ranging starts only when BLE is supported, the venue phase is DURING and the beacon
        // service flag is enabled; with Bluetooth off, the user is asked first instead. With BLE
        // support but either condition false, ranging is stopped. Without BLE support, nothing is
        // started or stopped.
        boolean isDuringVenue = VenueStateManager.instance(this).getVenuePhase().equals(VenueStateManager.VenuePhase.DURING);
        boolean isBLESupported = BeaconUtils.isBluetoothLeSupported(this);
        if (isBLESupported) {
            if (isDuringVenue && BeaconUtils.isEnableBeaconService(getApplicationContext())) {
                boolean isBluetoothEnabled = BeaconUtils.isBluetoothEnabled(this);
                if (!isBluetoothEnabled) {
                    openBluetoothDialog();
                } else {
                    BeaconUtils.startBeaconRangingService(this);
                }
            } else {
                /* stop ranging service to prevent notifications */
                BeaconUtils.stopBeaconRangingService(this);
            }
        }
    }

    private void openBluetoothDialog() {
        // The positive button saves the enabled flag and asks BeaconUtils to turn Bluetooth on.
        // The negative button saves the disabled flag. Each button also logs the choice through
        // beaconSwitchTracker.
        DmagAlertDialog alertDialog = new DmagAlertDialog(this)
                .setMessageText(getString(R.string.notification_beacon_dialog_text))
                .setPositiveButtonText(getString(R.string.notification_beacon_dialog_positive_button))
                .setNegativeButtonText(getString(R.string.notification_beacon_dialog_negative_button))
                .setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /* tracking analytics */
                        AnalyticsHelper.beaconSwitchTracker(true);
                        /* save beacon service flag */
                        BeaconUtils.setEnableBeaconService(getApplicationContext());
                        /* otherwise it shows dialog to enable bluetooth */
                        BeaconUtils.enableBluetooth(getApplicationContext());
                    }
                })
                .setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /* tracking analytics */
                        AnalyticsHelper.beaconSwitchTracker(false);
                        /* disable beacon service */
                        BeaconUtils.setDisableBeaconService(getApplicationContext());
                    }
                });

        alertDialog.show();
    }

    @Override
    public void initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks callback, boolean isRestartLoader) {
        // restartLoader discards any existing loader with this id and starts over, while
        // initLoader reuses an existing one. Pass true when the args have changed.
        if (isRestartLoader) {
            getSupportLoaderManager().restartLoader(id, args, callback);
        } else {
            getSupportLoaderManager().initLoader(id, args, callback);
        }
    }

    @Override
    public BaseToolbar getToolbar() {
        return toolbar;
    }

    private void applicationWillEnterForeground() {
        // The flag is cleared here, so only the first onStart after a background transition logs
        // the foreground event.
        if (MainActivity.isAppWentToBg) {
            MainActivity.isAppWentToBg = false;
            AnalyticsHelper.appCycleTracker(2);

        }
    }

    public void applicationEnterBackground() {

        // Counts as going to the background only when the window had lost focus by onStop. If it
        // still has focus, nothing is logged.
        if (!MainActivity.isWindowFocused) {
            MainActivity.isAppWentToBg = true;
            AnalyticsHelper.appCycleTracker(1);
        }
    }
}
