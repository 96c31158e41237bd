/*
 * Starts ShakeService with the "true" action on a device with an accelerometer and a proximity
 * sensor, then feeds it sensor events. Two shakes 200 ms to 1 s apart vibrate for 400 ms and
 * toggle the torch, but only while keyShake is on and the proximity sensor reads far. The service
 * runs in the foreground with a Stop action and stops itself on the "false" action.
 */
package mibevan.com.smartflashlight.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import mibevan.com.smartflashlight.MainActivity;
import mibevan.com.smartflashlight.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    private CameraManager cameraManager;
    private ServiceController<ShakeService> controller;

    @Before
    public void setUp() {
        cameraManager = TestHost.setUp();
        // The running flag is static and lives on between tests in one JVM, so it is cleared
        // before each start.
        ReflectionHelpers.setStaticField(ShakeService.class, "serviceRunningStatus", false);
        // The sensors are added before create so the service finds them when it starts listening.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(accelerometer);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(proximity);
        controller = Robolectric.buildService(ShakeService.class, new Intent(app, ShakeService.class).setAction("true"));
        controller.create().startCommand(0, 1);
    }

    private void sense(Sensor sensor, float... values) {
        shadowOf(app.getSystemService(SensorManager.class))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    /** One shake of a little over 3 g, then the given pause. */
    private void shake(long thenWaitMs) throws InterruptedException {
        // Only the x axis moves, at 3.1 times gravity.
        sense(accelerometer, 3.1f * SensorManager.GRAVITY_EARTH, 0, 0);
        Thread.sleep(thenWaitMs);
    }

    private long vibratedMs() {
        // The shadow vibrator reports the duration of the last vibrate call.
        return shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void runsInTheForegroundWithAStopActionAndStopsOnFalse() {
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Stop", notification.actions[0].title.toString());
        // The Stop action's pending intent opens MainActivity with StopShakeService true, not the
        // service itself.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("StopShakeService", false));

        controller.withIntent(new Intent(app, ShakeService.class).setAction("false")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void twoShakesFrom200msTo1sApartVibrateAndToggleTheTorch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyShake", true).commit();

        // Shakes at about 0, 50, 1150 and 1450 ms: the first pair is too close and the second too
        // far apart, so only the third pair, 300 ms apart, vibrates and turns the torch on.
        shake(50);
        shake(1100);
        shake(300);
        assertEquals(0, vibratedMs());
        shake(300);
        assertEquals(400, vibratedMs());
        assertTrue(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));

        // Two more shakes 300 ms apart toggle the torch back off.
        shake(300);
        shake(0);
        assertFalse(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
    }

    @Test
    public void shakesDoNothingWithTheSwitchOffOrInAPocket() throws Exception {
        // keyShake is unset here, and shakes 300 ms apart do nothing.
        shake(300);
        shake(300);
        assertEquals(0, vibratedMs());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keyShake", true).commit();
        // A proximity reading of 0 counts as near, as in a pocket, and blocks the shakes; a
        // reading of 5 clears it.
        sense(proximity, 0f);
        shake(300);
        shake(300);
        assertEquals(0, vibratedMs());

        sense(proximity, 5f);
        shake(300);
        shake(0);
        assertEquals(400, vibratedMs());
    }
}
