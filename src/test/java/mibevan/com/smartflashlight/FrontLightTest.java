/*
 * Follows the front light from the main screen's front power button into FrontLight. The button
 * plays a sound and starts FrontLight at full window brightness, and taps on the layout or on the
 * floating menu's buttons set its background colour. The front light button then plays a sound and
 * finishes the activity.
 */
package mibevan.com.smartflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrontLightTest {
    @Before
    public void setUp() {
        TestHost.setUp();
        // Gives every media source empty media info so the shadow MediaPlayer can prepare and play
        // the button sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void frontPowerButtonOpensAColouredFullBrightnessLight() throws Exception {
        MainActivity main = TestHost.launch(new Intent()).get();
        // The system brightness is set well below its maximum, so the 1f asserted below comes from
        // the window's own setting.
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        main.findViewById(R.id.ibFrontPowerButton).performClick();
        assertTrue(main.frontButtonSound.isPlaying());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FrontLight.class.getName(), started.getComponent().getClassName());

        FrontLight light = Robolectric.buildActivity(FrontLight.class, started).setup().get();
        assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0f);
        View layout = light.findViewById(R.id.frontLightLayout);
        // Each tap moves one step through blue, green, red, yellow and white, and the sixth tap
        // wraps back to blue.
        int[] taps = {R.color.blue, R.color.green, R.color.red, R.color.yellow, R.color.white, R.color.blue};
        for (int color : taps) {
            layout.performClick();
            assertEquals(light.getColor(color), ((ColorDrawable) layout.getBackground()).getColor());
        }

        ViewGroup content = light.findViewById(android.R.id.content);
        find(content, FloatingActionButton.class).get(0).performClick();
        // Runs the work that opening the menu queued on the main looper before its sub-buttons are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<SubActionButton> menu = find(content, SubActionButton.class);
        // The sub-buttons are expected in the order find returns them.
        int[] menuColors = {R.color.white, R.color.blue, R.color.green, R.color.red, R.color.yellow};
        assertEquals(menuColors.length, menu.size());
        for (int i = 0; i < menuColors.length; i++) {
            menu.get(i).performClick();
            assertEquals(light.getColor(menuColors[i]), ((ColorDrawable) layout.getBackground()).getColor());
        }

        light.findViewById(R.id.ibFrontLightButton).performClick();
        assertTrue(light.isFinishing());
        assertTrue(light.buttonSound.isPlaying());
    }

    /**
     * Walks the tree depth first in child order and returns matches in that order; a view group
     * that itself matches is not searched further.
     */
    private static <T extends View> List<T> find(ViewGroup group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof ViewGroup) {
                found.addAll(find((ViewGroup) child, type));
            }
        }
        return found;
    }
}
