/*
 * Turns the cumulative step counter sensor into increments added to Session. onCreate looks up the
 * sensor, onStartCommand registers for updates and resets the baseline, and onDestroy unregisters.
 * Steps are recorded only in chunks of more than 100.
 */
package de.brirevik.statistics.distance;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import de.brirevik.data.model.Session;

public class StepCounterService extends Service implements SensorEventListener {
    private static final String TAG = StepCounterService.class.getSimpleName();
    /**
     * Sensor value at the last recorded chunk; 0 means no baseline yet, so the next event sets it.
     */
    private int oldSteps = 0;
    private Sensor countSensor;
    private SensorManager sensorManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI);
        // Every start, including a sticky restart by the system, drops the baseline, so pending
        // steps under the threshold are not recorded.
        oldSteps = 0;

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stop receiving step events once the service is stopped
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int newSteps = Math.round(event.values[0]);

        Log.d(TAG, "Steps since boot: " + newSteps);

        if(oldSteps == 0){
            oldSteps = newSteps;
        }

        int deltaSteps = newSteps - oldSteps;

        // Example: baseline 5000, an event of 5101 adds 101 and moves the baseline, while 5100
        // adds nothing and keeps it, so steps accumulate until the gap exceeds 100.
        if(deltaSteps > 100) {
            Session.instance(this).addStepsOnVenue(deltaSteps);

            Log.d(TAG, "Added steps: " + deltaSteps);

            oldSteps = newSteps;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
