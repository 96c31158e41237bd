package mibevan.com.smartflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mibevan.com.smartflashlight.AdsManager.InterstitialAdManager;
import mibevan.com.smartflashlight.Services.ShakeService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        cameraManager = TestHost.setUp();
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

    @Test
    public void backPowerButtonTogglesTheTorchAndShowsTheInterstitialWhenTurnedOff() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launch(new Intent());
        MainActivity activity = controller.get();
        InterstitialAd interstitial = InterstitialAdManager.getInstance(activity).getAd();
        assertTrue(TestHost.await(interstitial::isLoaded));
        View button = activity.findViewById(R.id.ibBackPowerButton);

        button.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
        assertEquals(R.drawable.power_button, TestHost.imageOf(button));
        assertFalse(interstitial.isLoaded());

        button.performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
        assertEquals(R.drawable.power_button_glow, TestHost.imageOf(button));

        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
    }

    @Test
    public void withoutAFlashCameraTheTorchStaysOffAndTheToastShows() throws Exception {
        shadowOf(cameraManager).removeCamera(TestHost.CAMERA);
        MainActivity activity = TestHost.launch(new Intent()).get();
        View button = activity.findViewById(R.id.ibBackPowerButton);

        button.performClick();
        assertEquals("Camera already in use OR your device does not support Flashlight..!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.power_button, TestHost.imageOf(button));
        assertEquals(0, activity.i_backPowerPressed);
    }

    @Test
    public void sosButtonTurnsTheTorchOffThenBlinksUntilPressedAgain() throws Exception {
        MainActivity activity = TestHost.launch(new Intent()).get();
        View sos = activity.findViewById(R.id.ibSos);

        sos.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
        long start = System.nanoTime();
        assertTrue(TestHost.await(() -> shadowOf(cameraManager).getTorchMode(TestHost.CAMERA)));
        assertTrue(System.nanoTime() - start >= 400_000_000L);
        assertEquals(R.drawable.sos_pressed, TestHost.imageOf(sos));
        assertTrue(TestHost.await(() -> !shadowOf(cameraManager).getTorchMode(TestHost.CAMERA)));
        assertTrue(TestHost.await(() -> shadowOf(cameraManager).getTorchMode(TestHost.CAMERA)));

        sos.performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode(TestHost.CAMERA));
        assertFalse(TestHost.await(() -> shadowOf(cameraManager).getTorchMode(TestHost.CAMERA)));
        assertEquals(R.drawable.sos, TestHost.imageOf(sos));
    }

    @Test
    public void batteryBroadcastSetsTheLevelAndItsBandsIcon() throws Exception {
        MainActivity activity = TestHost.launch(new Intent()).get();
        int[][] levelToIcon = {{0, R.drawable.battery_1}, {14, R.drawable.battery_1}, {15, R.drawable.battery_2},
                {39, R.drawable.battery_2}, {40, R.drawable.battery_3}, {59, R.drawable.battery_3},
                {60, R.drawable.battery_4}, {79, R.drawable.battery_4}, {80, R.drawable.battery_5}, {100, R.drawable.battery_5}};
        for (int[] band : levelToIcon) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, band[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(band[0] + "%", ((TextView) activity.findViewById(R.id.tvBatterLevel)).getText().toString());
            assertEquals("level " + band[0], band[1], TestHost.imageOf(activity.findViewById(R.id.ivBattery)));
        }
    }

    @Test
    public void batteryAndTimeSettingsHideAndShowTheirViewsOnResume() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launch(new Intent());
        MainActivity activity = controller.get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        preferences.edit().putBoolean("keyShowBattery", false).putBoolean("keyShowTime", false).commit();
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.llBatteryBox).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dcTime).getVisibility());

        preferences.edit().putBoolean("keyShowBattery", true).putBoolean("keyShowTime", true).commit();
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBatteryBox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dcTime).getVisibility());
    }

    @Test
    public void shareButtonOffersTheStoreLinkThroughAChooser() throws Exception {
        MainActivity activity = TestHost.launch(new Intent()).get();

        activity.findViewById(R.id.ibShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=mibevan.com.smartflashlight", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
