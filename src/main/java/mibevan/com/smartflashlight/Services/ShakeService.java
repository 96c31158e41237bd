/*
 * Runs a foreground service that toggles the flashlight when the phone is shaken twice, unless the
 * proximity sensor reports it as covered. onStartCommand starts the service when the intent action
 * is "true" and stops it otherwise. A static running flag stops a second start from posting
 * another notification or registering the listeners again. The proximity callback sets
 * mIsInPocket, which the accelerometer listener checks before counting shakes. A counted pair of
 * shakes, while the "keyShake" preference is true, vibrates and switches the LED singleton, with
 * mIsTorchOn recording the direction.
 */
package mibevan.com.smartflashlight.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import mibevan.com.smartflashlight.BLL.LED;
import mibevan.com.smartflashlight.MainActivity;
import mibevan.com.smartflashlight.R;


public class ShakeService extends Service implements SensorEventListener {

    static final int NOTIFICATION_ID = 543;
    private boolean mIsTorchOn;
    /**
     * Proximity readings from -4 to 4 inclusive count as in the pocket.
     */
    private static final int SENSOR_SENSITIVITY = 4;
    /**
     * A counted shake more than 1000 ms after the previous one starts the count again.
     */
    private static final int SHAKE_COUNT_RESET_TIME_MS = 1000;
    /**
     * A shake within 200 ms of the last counted one is ignored.
     */
    private static final int SHAKE_SLOP_TIME_MS = 200;
    /**
     * The combined acceleration must be more than 3 g to count as a shake.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 3.0f;
    private int mShakeCount;
    private long mShakeTimestamp;
    private boolean mIsInPocket = false;
    private SharedPreferences sharedPreferences;

    private Sensor mAccelerometer;
    private SensorEventListener mShakeListener;

    private Sensor mProximity;
    private SensorManager mSensorManager;
    /**
     * Static, so it is shared by every instance in the process; onDestroy and stopService reset
     * it.
     */
    private static boolean serviceRunningStatus;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the state and unregistering both listeners stops sensor callbacks once the
        // service is gone.
        mIsTorchOn = false;
        mIsInPocket = false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            if (mShakeListener != null) {
                mSensorManager.unregisterListener(mShakeListener);
            }
        }
        ShakeService.this.stopForeground(true);
        serviceRunningStatus = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or any action other than "true" stops the service. START_STICKY asks the
        // system to recreate the service if it is killed.
        if (intent != null && intent.getAction().equals("true")) {
            startServiceWithNotification();
        } else {
            stopService();
        }
        return START_STICKY;
    }

    void startServiceWithNotification() {
        if (serviceRunningStatus)
            return;
        serviceRunningStatus = true;

        // The Stop action opens MainActivity with the "stopShakeService" action and extra. Tapping
        // the notification body opens MainActivity without them.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setAction("stopShakeService");
        notificationIntent.putExtra("StopShakeService", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent openAppIntent = new Intent(getApplicationContext(), MainActivity.class);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this,"SmartFlashlight")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker(getResources().getString(R.string.app_name))
                .setContentText("Shake to turn on is running")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setContentIntent(contentIntent)
                .addAction(R.mipmap.ic_launcher,"Stop",pendingIntent)
                .setOngoing(true).build();
        // Keep the notification from being cleared by the user
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        startForeground(NOTIFICATION_ID,notification);

        mIsTorchOn = false;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // The service itself listens to proximity, and its onSensorChanged handles only proximity
        // events.
        mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);

        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        registerShakeListener();




    }

    void stopService() {
        ShakeService.this.stopForeground(true);
        ShakeService.this.stopSelf();
        serviceRunningStatus = false;
    }


    private void registerShakeListener() {
        mShakeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                if (mIsInPocket) {
                    return;
                }

                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                float gX = x / SensorManager.GRAVITY_EARTH;
                float gY = y / SensorManager.GRAVITY_EARTH;
                float gZ = z / SensorManager.GRAVITY_EARTH;

                // gForce will be close to 1 when there is no movement.
                float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
                // For example, a reading of (20, 20, 20) m/s² is about 2.04 g on each axis and
                // 3.53 g in total, which passes the 3 g threshold.
                if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                    long now = System.currentTimeMillis();
                    // ignore shake events too close to each other
                    if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                        return;
                    }
                    // mShakeTimestamp starts at 0, so the first shake always resets the count.
                    // Example: counted shakes at 0 ms and 500 ms bring the count to 2 and trigger.
                    // If the second came at 1200 ms, the count would reset and end at 1, so one
                    // more shake would be needed.
                    if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                        mShakeCount = 0;
                    }
                    mShakeTimestamp = now;
                    mShakeCount++;

                    // The count resets on every trigger, so each toggle needs a new pair of
                    // shakes.
                    if (mShakeCount > 1) {
                        mShakeCount = 0;

                        // The count has already been reset, so shakes made while the feature is
                        // off are dropped, not carried over.
                        if (!sharedPreferences.getBoolean("keyShake", false))    //keyshake is off shake is disapled.
                        {
                            return;
                        }

                        try {
                            Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                v.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
                            } else {
                                //deprecated in API 26
                                v.vibrate(400);
                            }
                            // mIsTorchOn holds the state this service last requested. It starts
                            // false on each service start and flips after every call, whatever
                            // boolean the LED call returns.
                            if (!mIsTorchOn){
                                LED.getInstance(getApplicationContext()).turnLedOn();
                                mIsTorchOn = true;
                            }
                            else{
                                LED.getInstance(getApplicationContext()).turnLedOff();
                                mIsTorchOn= false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
        mSensorManager.registerListener(mShakeListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // For example, a reading of 0 sets mIsInPocket to true, and a reading of 5 sets it to
            // false.
            mIsInPocket = event.values[0] >= -SENSOR_SENSITIVITY && event.values[0] <= SENSOR_SENSITIVITY;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
