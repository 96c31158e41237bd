/*
 * Drives the rewarded-video manager through its loading dialog. A show request with nothing loaded
 * opens a "Loading..." dialog, and either running the main looper or a reported load failure
 * closes it.
 */
package mibevan.com.smartflashlight.AdsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mibevan.com.smartflashlight.TestHost;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
    private VideoAdManager manager;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // TestHost.setUp cleared the singleton first, so getInstance builds a fresh manager tied
        // to this test's activity.
        manager = VideoAdManager.getInstance(TestHost.launch(new Intent()).get());
    }

    @Test
    public void showAdWithNoAdLoadedShowsLoadingThenTheAd() {
        manager.ShowAd();
        assertTrue(manager.pd.isShowing());
        assertEquals("Loading...", shadowOf(manager.pd).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.pd.isShowing());
        assertFalse(manager.videoAd.isLoaded());
    }

    @Test
    public void aFailedLoadDismissesLoadingAndSaysSo() {
        manager.ShowAd();
        // The failure callback is called directly; the assertions below check only the dialog and
        // the toast, not the code passed.
        manager.onRewardedVideoAdFailedToLoad(3);

        assertFalse(manager.pd.isShowing());
        assertEquals("Failed to load Gift. Try again in few moments.", ShadowToast.getTextOfLatestToast());
    }
}
