/*
 * Prepares each test's device and launch. setUp nulls the static instance field of LED and of both
 * ad managers so they are rebuilt for the current application, and it registers camera "0" with a
 * flash. launch builds the launcher activity named in the manifest, adds the given extras and runs
 * it to resumed.
 */
package mibevan.com.smartflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import mibevan.com.smartflashlight.AdsManager.InterstitialAdManager;
import mibevan.com.smartflashlight.AdsManager.VideoAdManager;
import mibevan.com.smartflashlight.BLL.LED;

/** The device the tests run on: the app's singletons cleared, a camera "0" with a flash, and the launcher. */
public final class TestHost {
    public static final String CAMERA = "0";

    public static CameraManager setUp() {
        // Each singleton keeps its instance in a static field named instance; left set, it would
        // keep the previous test's application and state.
        for (Class<?> singleton : new Class<?>[] {LED.class, InterstitialAdManager.class, VideoAdManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // The flash flag is what lets the app treat camera "0" as a torch.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera(CAMERA, characteristics);
        return cameraManager;
    }

    /** Starts the activity that the manifest names as the launcher, as Android starts it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch(Intent extras) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only the extras of the given intent are copied; its action and component are ignored.
        launcher.putExtras(extras);
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible.
        return (ActivityController<MainActivity>) Robolectric.buildActivity(activity, launcher).setup();
    }
}
