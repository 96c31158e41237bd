package mibevan.com.smartflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import mibevan.com.smartflashlight.AdsManager.InterstitialAdManager;
import mibevan.com.smartflashlight.AdsManager.VideoAdManager;
import mibevan.com.smartflashlight.BLL.LED;

/** The device the tests run on: the app's singletons cleared, a camera "0" with a flash, and the launcher. */
final class TestHost {
    static final String CAMERA = "0";

    static CameraManager setUp() {
        for (Class<?> singleton : new Class<?>[] {LED.class, InterstitialAdManager.class, VideoAdManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera(CAMERA, characteristics);
        return cameraManager;
    }

    /** Runs the main looper until the app's own threads have brought about the condition, for 3 s at most. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** The resource that an image was last set from. */
    static int imageOf(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Starts the activity that the manifest names as the launcher, as Android starts it. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch(Intent extras) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher.putExtras(extras);
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return (ActivityController<MainActivity>) Robolectric.buildActivity(activity, launcher).setup();
    }
}
