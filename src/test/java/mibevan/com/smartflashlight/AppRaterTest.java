/*
 * Checks the rating prompt's rules by writing the first-launch date into the "apprater"
 * preferences and calling AppRater.app_launched again and again. The prompt needs both ten
 * launches and five days, the neutral button sets the launch count back to zero, and the negative
 * button opens the store page, after which no prompt comes back.
 */
package mibevan.com.smartflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        activity = TestHost.launch(new Intent()).get();
    }

    /** Launches the app again; the first launch was the activity's own. */
    private AlertDialog launchUntil(int launches) {
        // The stored count is read once, so launchUntil(n) makes only the missing calls: a stored
        // 1 and n = 9 gives eight calls.
        for (long count = activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0); count < launches; count++) {
            AppRater.app_launched(activity);
        }
        // Null when no dialog has been shown since the last reset.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void firstLaunchedAgo(Duration ago) {
        // commit writes synchronously, so the next app_launched reads the new date.
        activity.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - ago.toMillis()).commit();
    }

    @Test
    public void promptsOnTheTenthLaunchAndMaybeLaterStartsTheCountAgain() {
        firstLaunchedAgo(Duration.ofDays(5));
        assertNull(launchUntil(9));
        AlertDialog dialog = launchUntil(10);
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, activity.getSharedPreferences("apprater", 0).getLong("launch_count", -1));
    }

    @Test
    public void promptsOnlyFiveDaysAfterTheFirstLaunchAndRateAppStopsThePrompts() {
        // One minute short of five days holds the prompt back even at ten launches; the date is
        // then moved to exactly five days and the eleventh launch prompts.
        firstLaunchedAgo(Duration.ofDays(5).minusMinutes(1));
        assertNull(launchUntil(10));
        firstLaunchedAgo(Duration.ofDays(5));
        AlertDialog dialog = launchUntil(11);
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mibevan.com.smartflashlight", store.getDataString());
        // Clears the recorded dialog so the null check below sees only dialogs from the twelve
        // further launches.
        ShadowAlertDialog.reset();
        for (int i = 0; i < 12; i++) {
            AppRater.app_launched(activity);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
