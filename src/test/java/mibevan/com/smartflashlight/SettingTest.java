/*
 * Opens Setting from the main screen's settings button and clicks its preferences by key through
 * the list adapter. The shake switch starts ShakeService with "true" or "false", and rate and
 * share open the store page and a chooser. On a Xiaomi device the permission entry offers the
 * vendor's auto-start screen only when that activity exists, and the first opening asks once by
 * itself.
 */
package mibevan.com.smartflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import mibevan.com.smartflashlight.Services.ShakeService;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The auto-start screen that the permission entry is expected to open on a Xiaomi device.
     */
    private static final ComponentName XIAOMI_AUTO_START = new ComponentName("com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity");
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        main = TestHost.launch(new Intent()).get();
        // The launch already started ShakeService, so the list is cleared and
        // getNextStartedService sees only what Setting starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    private Setting openSetting() {
        main.findViewById(R.id.ibSetting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
        Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        // Dialogs that Setting queues while starting show only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    private static void click(Setting setting, String key) {
        ListView list = setting.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // Only the position matters here; no item view is passed, and a key that is not in
                // the list clicks nothing.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void shakeSwitchStartsAndStopsShakeService() {
        Setting setting = openSetting();

        // The switch starts off, so the first click turns it on.
        click(setting, "keyShake");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ShakeService.class.getName(), service.getComponent().getClassName());
        assertEquals("true", service.getAction());

        click(setting, "keyShake");
        assertEquals("false", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void rateOpensTheStorePageAndShareTheChooser() {
        Setting setting = openSetting();

        click(setting, "keyRate");
        assertEquals("market://details?id=mibevan.com.smartflashlight", shadowOf(setting).getNextStartedActivity().getDataString());

        click(setting, "keyShare");
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Only the end of the shared text is checked against the store web link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=mibevan.com.smartflashlight"));
    }

    @Test
    public void permissionShowsNothingWithoutTheVendorsAutoStartScreen() {
        // Without the auto-start activity registered, nothing resolves the intent and no dialog
        // appears.
        ShadowBuild.setManufacturer("Xiaomi");
        Setting setting = openSetting();

        click(setting, "keyPermission");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permissionAsksOnceOnFirstOpeningAndOkOpensTheVendorsAutoStartScreen() {
        ShadowBuild.setManufacturer("Xiaomi");
        // Registering the component lets the package manager resolve the vendor intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(XIAOMI_AUTO_START);

        openSetting();
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Give Permission", shadowOf(asked).getTitle().toString());
        // The second opening asks nothing, so the first-time state persists between openings.
        ShadowAlertDialog.reset();
        Setting setting = openSetting();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(setting, "keyPermission");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // OK starts the auto-start activity itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(XIAOMI_AUTO_START, shadowOf(setting).getNextStartedActivity().getComponent());
    }
}
