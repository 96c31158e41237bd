package mibevan.com.smartflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mibevan.com.smartflashlight.Services.ShakeService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        cameraManager = TestHost.setUp(true);
    }

    @Test
    public void startsFromLauncherWithTheTorchOnAndShakeServiceStarted() throws Exception {
        MainActivity activity = TestHost.launch(new Intent()).get();

        assertNotNull(activity.findViewById(R.id.ibBackPowerButton));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("SmartFlashlight"));
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertTrue(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ShakeService.class.getName(), service.getComponent().getClassName());
        assertEquals("false", service.getAction());
    }
}
