/*
 * Sets up process-wide state when the application starts: it stores itself as the shared context,
 * configures the database, counts the app start and switches analytics on or off from the Session.
 * It then installs a crash handler, enables beacon power saving if Bluetooth LE is supported, and
 * starts the location service. Analytics is created lazily and registered on the EventBus once.
 */
package de.brirevik;

import android.app.Application;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsEvent;
import de.brirevik.analytics.AppAnalytics;
import de.brirevik.analytics.TrackInfo;
import de.brirevik.data.database.DataConfigHolder;
import de.brirevik.data.model.Session;
import de.brirevik.notification.beacons.BeaconUtils;
import de.brirevik.services.location.LocationService2;

import java.util.HashMap;
import java.util.Map;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class DmagApp extends Application {

    /**
     * Set in onCreate, so getAppAnalytics called before that builds AppAnalytics with a null
     * context.
     */
    protected static volatile DmagApp context;
    private static AppAnalytics appAnalytics;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private BackgroundPowerSaver backgroundPowerSaver;

    public static AppAnalytics getAppAnalytics() {
        // Created and registered on the EventBus on the first call only.
        if (appAnalytics == null) {
            appAnalytics = new AppAnalytics(context);
            EventBus.getDefault().register(appAnalytics);
        }
        return appAnalytics;
    }

    public DmagApp() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The data layer gets the context before initDatabase needs it.
        DataConfigHolder.setAppContext(context);

        initDatabase();
        initSetting();
        initTracking();
        // The previous handler is saved before it is replaced, so crashes still reach it after the
        // analytics event.
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        if (BeaconUtils.isBluetoothLeSupported(this)) {
            backgroundPowerSaver = new BackgroundPowerSaver(this);
        }

        Intent intent = new Intent(this, LocationService2.class);
        startService(intent);

    }

    private void initDatabase() {
        DataConfigHolder.setRegularDatabaseImplementation(context, "");
    }

    private void initSetting() {
        Session.instance(this).increaseAppStartCount();
    }

    private void initTracking() {
        boolean isTracking = Session.instance(this).isTracking();
        getAppAnalytics().switchOnTracking(isTracking);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate installs it.
     */
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable ex) {
            Map<String, String> fatalMap = new HashMap<String, String>();
            // getMessage may be null, which HashMap accepts as a value.
            fatalMap.put("error", ex.getMessage());
            fatalMap.put("error_status", "fatal");
            EventBus.getDefault().post(new AnalyticsEvent(2, new TrackInfo("", "", "", fatalMap)));

            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(t, ex);
            }
        }
    };
}
