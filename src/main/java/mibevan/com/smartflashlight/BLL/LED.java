/*
 * Turns the camera flash on and off as a torch through one shared instance. On API 23 and above it
 * uses CameraManager torch mode on the first camera id. Below API 23 it opens the legacy Camera,
 * keeps the camera and its Parameters in fields, and sets the flash mode on them. turnLedOn and
 * turnLedOff both call getCamera before switching and return false if it fails.
 */
package mibevan.com.smartflashlight.BLL;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.List;

public class LED
{
    /**
     * The legacy camera and its parameters are used only below API 23; newer versions use
     * cameraManager and cameraID instead.
     */
    public Camera camera = null;
    public Camera.Parameters parameters;
    private Context context;
    private static LED instance;
    public String cameraID;
    public CameraManager cameraManager;

    private LED(Context context)
    {
        this.context = context;
    }

    public static LED getInstance(Context c){
        if (instance == null){
            instance = new LED(c);
        }
        return instance;
    }

    /**
     * Gets the flash backend ready and reports whether it can be used. On API 23+ it fetches the
     * camera service and first camera id once, then returns the FLASH_INFO_AVAILABLE value, with
     * null counted as false. Below API 23 it opens the camera only when none is held, so repeated
     * calls reuse it, and then returns true. Any exception is logged to Crashlytics, shows a toast
     * and returns false.
     */
    public boolean getCamera() {
        try {

            if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                if (cameraManager == null) {
                    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

                    // Only the first camera id is used. With an empty list the index throws, and
                    // the catch block returns false.
                    cameraID = cameraManager.getCameraIdList()[0];
                }
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraID);

                Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                return (flashAvailable == null) ? false : flashAvailable;
            } else  /* with android api version lower than 23 */ {
                Log.i("TimeTest", "Getting Old Camera and Parameters");
                if (camera == null) {
                    camera = Camera.open();
                    parameters = camera.getParameters();
                    // The supported flash modes are only shown in a toast; the return value does
                    // not depend on them.
                    List<String> list_flash = parameters.getSupportedFlashModes();
                    if (list_flash != null) {
                        Toast.makeText(context, "Flashmodes: " + list_flash, Toast.LENGTH_SHORT).show();
                    }

                }
                return true;
            }

        } catch ( Exception e) {
            e.printStackTrace();
            Crashlytics.log("Get Camera Exception");
            Crashlytics.logException(e);
            Toast.makeText(context, "Camera already in use OR your device does not support Flashlight..!", Toast.LENGTH_SHORT).show();
            return false;
        }

    }


    /**
     * Releases the legacy camera and clears the field, so the next getCamera opens a fresh one.
     * Any exception, including one from a null camera, is logged and gives false.
     */
    public boolean releaseCamera() {
        try {
            Log.i("TimeTest", "Getting Old Camera and Parameters");
            camera.release();
            camera = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("Release camera exception");
            Crashlytics.logException(e);
            return false;
        }

    }

    /**
     * Returns true only when the torch setting was applied without an exception.
     */
    public boolean turnLedOn() {
        // If your phone has a flash and it is not being used by another
        // program then lets work!

        if (getCamera())
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraID, true);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                try
                {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                    camera.setParameters(parameters);
                    camera.startPreview();
                    return true;
                } catch (Exception e) {

                    // If the first attempt throws while a camera is held, the camera is released,
                    // reopened and the torch retried once. A failed retry returns false. If
                    // reopening fails, the first exception is logged below.
                    if (camera != null) {

                        // Retry once with a freshly opened camera
                        releaseCamera();
                        if (getCamera()) {
                            try {
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                                camera.setParameters(parameters);
                                camera.startPreview();
                                return true;
                            } catch (Exception ee) {
                                Crashlytics.log("Turn on Exception inside exception block. Exception message is: " + ee.getMessage());
                                Crashlytics.logException(ee);
                                return false;
                            }
                        }
                    }
                    e.printStackTrace();
                    Crashlytics.log("Turn on Exception: Set flash mode to torch and set Parameter exception. Exception message is: " + e.getMessage());
                    Crashlytics.logException(e);
                    return false;
                }
            }
        }
        else {
            return false;
        }

    }

    /**
     * Works like turnLedOn, so below API 23 it may open the camera only to switch the flash off.
     */
    public boolean turnLedOff() {
        // If your phone has a flash and it is not being used by another
        // program then lets work!
        if (getCamera()) {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraID, false);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                try
                {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    camera.setParameters(parameters);
                    return true;
                } catch (Exception e) {

                    // If setting the off mode throws while a camera is held, releasing the camera
                    // counts as turning the light off, and true is returned without logging.
                    if (camera != null) {

                        releaseCamera();
                        return true;
                    }
                    e.printStackTrace();
                    Crashlytics.log("Turn Off Exception: Set flash mode to off and set Parameter exception. Exception message is: " + e.getMessage());
                    Crashlytics.logException(e);
                    return false;
                }
            }
        }
        // Reached only when getCamera fails.
        return false;
    }
}
