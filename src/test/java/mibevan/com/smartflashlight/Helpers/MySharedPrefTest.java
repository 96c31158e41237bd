/*
 * Checks that MySharedPref keeps the SOS values, and a first-time flag for each permission, across
 * separate instances.
 */
package mibevan.com.smartflashlight.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySharedPrefTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheSosStateAndEachPermissionsFirstTimeFlag() {
        // A new instance for each call shows the values are kept in storage, not in one object's
        // fields.
        new MySharedPref(context).setsLength(16);
        new MySharedPref(context).setSosIsOn(1);
        assertEquals(16, new MySharedPref(context).getsLength());
        assertEquals(1, new MySharedPref(context).getSosIsOn());

        // A permission never asked about reads as first time.
        assertTrue(MySharedPref.isFirstTimeAskingPermission(context, Manifest.permission.CAMERA));
        MySharedPref.firstTimeAskingPermission(context, Manifest.permission.CAMERA, false);
        assertFalse(MySharedPref.isFirstTimeAskingPermission(context, Manifest.permission.CAMERA));
        // Clearing the camera flag leaves the vibrate flag at its default of true.
        assertTrue(MySharedPref.isFirstTimeAskingPermission(context, Manifest.permission.VIBRATE));
    }
}
