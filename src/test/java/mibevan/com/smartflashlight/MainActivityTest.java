/*
 * Exercises MainActivity as launched from the launcher on a device with a flash camera. The torch
 * is on at start, the back power button toggles it, and the SOS button makes it blink over time.
 * Battery broadcasts and display settings drive the status views, and the notification's Stop
 * action opens a dialog that can switch the shake service off. The tests wait for work the app
 * does on its own threads with await, which keeps running the main looper.
 */
package mibevan.com.smartflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import mibevan.com.smartflashlight.AdsManager.InterstitialAdManager;
import mibevan.com.smartflashlight.Services.ShakeService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold the keyShake, keyShowBattery and keyShowTime switches that the
     * tests write.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        // Keeps the camera manager so the torch state can be read through its shadow.
        cameraManager = TestHost.setUp();
    }

    private boolean torchOn() {
        return shadowOf(cameraManager).getTorchMode(TestHost.CAMERA);
    }

    /** The resource that an image was last set from. */
    private static int imageOf(View view) {
        // The shadow drawable records the resource id it was made from, so tests compare ids
        // instead of bitmaps.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until the app's own threads have brought about the condition, for 3 s at most. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds of 20 ms, about 3 s; the condition is checked once more at the end,
        // so a false result means it never held.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Test
    public void startsFromLauncherWithTheTorchOnAndShakeServiceStarted() throws Exception {
        MainActivity activity = TestHost.launch(new Intent()).get();

        assertNotNull(activity.findViewById(R.id.ibBackPowerButton));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("SmartFlashlight"));
        // The launch itself counts as the first app launch for the rating prompt.
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertTrue(torchOn());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShakeService.class.getName(), service.getComponent().getClassName());
        // Nothing has switched shake on here, and the service is started with the "false" action.
        assertEquals("false", service.getAction());
    }

    @Test
    public void backPowerButtonTogglesTheTorchAndShowsTheInterstitialWhenTurnedOff() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launch(new Intent());
        InterstitialAd interstitial = InterstitialAdManager.getInstance(app).getAd();
        // The interstitial is not loaded at once, so the test waits for it, running the main
        // looper, before pressing.
        assertTrue(await(interstitial::isLoaded));
        View button = controller.get().findViewById(R.id.ibBackPowerButton);

        // The torch is on from launch, so the first press turns it off, and that press uses up the
        // loaded interstitial.
        button.performClick();
        assertFalse(torchOn());
        assertEquals(R.drawable.power_button, imageOf(button));
        assertFalse(interstitial.isLoaded());

        button.performClick();
        assertTrue(torchOn());
        assertEquals(R.drawable.power_button_glow, imageOf(button));

        // Tearing down the activity must turn the torch off, unregister the battery receiver and
        // cancel the timer.
        controller.pause().stop().destroy();
        assertFalse(torchOn());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // java.util.Timer throws IllegalStateException on schedule once it is cancelled, so the
        // throw shows the timer was cancelled.
        assertThrows(IllegalStateException.class, () -> controller.get().timer.schedule(new TimerTask() {
            @Override
            public void run() {}
        }, 0));
    }

    @Test
    public void withoutAFlashCameraTheTorchStaysOffAndTheToastShows() throws Exception {
        // Without the camera, switching the torch on fails, the toast shows and the press counter
        // stays at zero.
        shadowOf(cameraManager).removeCamera(TestHost.CAMERA);
        MainActivity activity = TestHost.launch(new Intent()).get();
        View button = activity.findViewById(R.id.ibBackPowerButton);

        button.performClick();
        assertEquals("Camera already in use OR your device does not support Flashlight..!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.power_button, imageOf(button));
        assertEquals(0, activity.i_backPowerPressed);
    }

    @Test
    public void torchThatCannotBeSetLeavesThePowerButtonOff() throws Exception {
        // The callback throws on any torch change, so the torch cannot be set at launch; the press
        // counter and the button image must stay off.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                throw new IllegalStateException("Camera in use");
            }
        }, null);
        MainActivity activity = TestHost.launch(new Intent()).get();

        assertEquals(0, activity.i_backPowerPressed);
        assertEquals(R.drawable.power_button, imageOf(activity.findViewById(R.id.ibBackPowerButton)));
    }

    @Test
    public void sosButtonTurnsTheTorchOffThenBlinksUntilPressedAgain() throws Exception {
        View sos = TestHost.launch(new Intent()).get().findViewById(R.id.ibSos);

        sos.performClick();
        assertFalse(torchOn());
        long start = System.nanoTime();
        // The torch first comes back on after at least 0.4 s; the lines after it see it go off and
        // on again, so the blinking goes on.
        assertTrue(await(this::torchOn));
        assertTrue(System.nanoTime() - start >= 400_000_000L);
        assertEquals(R.drawable.sos_pressed, imageOf(sos));
        assertTrue(await(() -> !torchOn()));
        assertTrue(await(this::torchOn));

        sos.performClick();
        assertFalse(torchOn());
        // With SOS off, await spends its full 3 s and the torch never comes on.
        assertFalse(await(this::torchOn));
        assertEquals(R.drawable.sos, imageOf(sos));
    }

    @Test
    public void sosTurnedOffAndOnAgainQuicklyStopsTheOldBlink() throws Exception {
        View sos = TestHost.launch(new Intent()).get().findViewById(R.id.ibSos);

        // SOS is switched on, off after 100 ms and on again at once; after 700 ms more the torch
        // is on, and the last click switches SOS off again.
        sos.performClick();
        Thread.sleep(100);
        sos.performClick();
        sos.performClick();
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torchOn());
        sos.performClick();
    }

    @Test
    public void batteryBroadcastSetsTheLevelAndItsBandsIcon() throws Exception {
        MainActivity activity = TestHost.launch(new Intent()).get();
        // Pairs of level and icon on both sides of each band edge: 15, 40, 60 and 80 start bands
        // two to five.
        int[][] levelToIcon = {{14, R.drawable.battery_1}, {15, R.drawable.battery_2}, {39, R.drawable.battery_2},
                {40, R.drawable.battery_3}, {59, R.drawable.battery_3}, {60, R.drawable.battery_4},
                {79, R.drawable.battery_4}, {80, R.drawable.battery_5}, {100, R.drawable.battery_5}};
        for (int[] band : levelToIcon) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, band[0]));
            // The receiver runs on the main looper, so the looper must idle before the views are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(band[0] + "%", ((TextView) activity.findViewById(R.id.tvBatterLevel)).getText().toString());
            // The level is in the failure message, so a wrong band names its level.
            assertEquals("level " + band[0], band[1], imageOf(activity.findViewById(R.id.ivBattery)));
        }
    }

    @Test
    public void batteryAndTimeSettingsHideAndShowTheirViewsOnResume() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launch(new Intent());
        MainActivity activity = controller.get();

        preferences.edit().putBoolean("keyShowBattery", false).putBoolean("keyShowTime", false).commit();
        // Settings are read on resume, so pausing and resuming applies the committed values
        // without a relaunch.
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
        // The shared text is the store web link alone.
        assertEquals("https://play.google.com/store/apps/details?id=mibevan.com.smartflashlight", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Starts MainActivity as the notification's Stop action does, with shake switched on. */
    private MainActivity launchFromStopAction() throws Exception {
        preferences.edit().putBoolean("keyShake", true).commit();
        // The extra marks the launch as coming from the Stop action; the service is started with
        // "true" because shake is on.
        MainActivity activity = TestHost.launch(new Intent().putExtra("StopShakeService", true)).get();
        assertEquals("true", shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.stopServiceDialog.isShowing());
        assertEquals("Stop Service", shadowOf(activity.stopServiceDialog).getTitle().toString());
        return activity;
    }

    @Test
    public void stopInTheStopServiceDialogSwitchesShakeOffStopsTheServiceAndCloses() throws Exception {
        MainActivity activity = launchFromStopAction();

        // Stop writes keyShake false, starts the service with the "false" action and finishes the
        // activity.
        activity.stopServiceDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean("keyShake", true));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ShakeService.class.getName(), service.getComponent().getClassName());
        assertEquals("false", service.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelInTheStopServiceDialogChangesNothing() throws Exception {
        MainActivity activity = launchFromStopAction();

        activity.stopServiceDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("keyShake", false));
        // No service start at all, not even one with "false".
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());
    }
}
