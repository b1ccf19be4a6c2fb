/*
 * Starts and stops two background counters: a repeating inexact alarm that broadcasts to
 * MinuteCounterReceiver about once a minute, and the StepCounterService. Each start has a matching
 * stop.
 */
package de.brirevik.statistics;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import de.brirevik.statistics.distance.StepCounterService;
import de.brirevik.statistics.time.MinuteCounterReceiver;

public class StatisticsUtils {
    public static final long INTERVAL_ONE_MINUTE = 60 * 1000;

    /**
     * The annotation only silences lint for the KitKat-level feature constant; it does not check
     * the running version.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isStepCounterSupported(Context context) {
        return context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * ELAPSED_REALTIME_WAKEUP counts from boot, so a first trigger at 60000 ms is normally already
     * past and fires soon; the device is woken for each broadcast.
     */
    public static void startCountMinutes(Context context){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MinuteCounterReceiver.class);
        // Built the same way as in stopCountMinutes, with the same receiver, request code 0 and no
        // flags, so cancel matches this alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Set the alarm to start at approximately 1 minute after boot and repeat every minute
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, INTERVAL_ONE_MINUTE, INTERVAL_ONE_MINUTE, alarmIntent);
    }

    public static void stopCountMinutes(Context context){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MinuteCounterReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        alarmMgr.cancel(alarmIntent);
    }

    public static void stopCountSteps(Context context){
        context.stopService(new Intent(context, StepCounterService.class));
    }

    public static void startCountSteps(Context context) {
        context.startService(new Intent(context, StepCounterService.class));
    }
}
