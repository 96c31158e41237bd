/*
 * Shows a full-screen, full-brightness colored screen and lets the user change its color in two
 * ways: tapping the screen steps through a fixed five-color cycle, and a circular floating menu
 * has one button per color that sets it directly. onCreate resolves the color resources into int
 * fields first, then builds the layout and the menu. Every color click handler writes only the
 * background of the shared layout field. A separate button handler closes the activity and plays a
 * click sound through a single reused MediaPlayer field.
 */
package mibevan.com.smartflashlight;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

public class FrontLight extends Activity {

    //--------------------- floating menu buttons handling start -----------------------//
    private FrameLayout frontLightLayout ;
    /**
     * Color values filled in by initColors; as ints they stay 0 until then, so initColors must run
     * before any click handler fires.
     */
    private int COLOR_BLUE,COLOR_GREEN,COLOR_RED,COLOR_WHITE,COLOR_YELLOW;

    private void initColors()
    {
        COLOR_BLUE = getResources().getColor(R.color.blue);
        COLOR_GREEN = getResources().getColor(R.color.green);
        COLOR_RED = getResources().getColor(R.color.red);
        COLOR_WHITE = getResources().getColor(R.color.white);
        COLOR_YELLOW = getResources().getColor(R.color.yellow);
    }

    private void initFloatingMenu()
    {
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rainbow));

        // The main round button; the menu built below is attached to it as its trigger.
        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        // One builder is reused for all five sub-buttons; each setContentView call swaps in the
        // next icon before build creates a new button.
        SubActionButton.Builder subButtonBuilder = new SubActionButton.Builder(this);
        ImageView whiteIcon = new ImageView(this);
        whiteIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
        SubActionButton whiteButton = subButtonBuilder.setContentView(whiteIcon).build();

        ImageView blueIcon = new ImageView(this);
        blueIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_blue));
        SubActionButton blueButton = subButtonBuilder.setContentView(blueIcon).build();

        ImageView greenIcon = new ImageView(this);
        greenIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
        SubActionButton greenButton = subButtonBuilder.setContentView(greenIcon).build();

        ImageView redIcon = new ImageView(this);
        redIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_red));
        SubActionButton redButton = subButtonBuilder.setContentView(redIcon).build();

        ImageView yellowIcon = new ImageView(this);
        yellowIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_yellow));
        SubActionButton yellowButton = subButtonBuilder.setContentView(yellowIcon).build();

        // Sub-buttons are added in white, blue, green, red, yellow order; the returned menu is
        // kept only in this local variable.
        FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(whiteButton)
                .addSubActionView(blueButton)
                .addSubActionView(greenButton)
                .addSubActionView(redButton)
                .addSubActionView(yellowButton)
                .attachTo(actionButton)
                .build();

        // Menu choices set the color directly without touching i_colorSwitch, so the next screen
        // tap continues the cycle from where it was, not from the chosen color.
        whiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_WHITE);
            }
        });

        blueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_BLUE);
            }
        });


        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_GREEN);
            }
        });

        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_RED);
            }
        });

        yellowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_YELLOW);
            }
        });

    }

    //--------------------- floating menu buttons handling end -----------------------//

    MediaPlayer buttonSound;
    /**
     * Closes the activity and plays a click sound; finish only schedules the close, so the code
     * after it still runs and the sound starts.
     */
    public void frontLightButton(View v){
            finish();
        // Stops a sound that is still playing before a new player is created. If isPlaying throws,
        // as it does on the null field on the first call, the catch logs it and a new player is
        // still created.
        try {
            if (buttonSound.isPlaying()) {
                buttonSound.reset();
                buttonSound.release();
                buttonSound =null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        buttonSound = MediaPlayer.create(FrontLight.this, R.raw.sos_click);
        // Each player releases itself once its sound finishes, so a completed sound frees its
        // resources without waiting for the next call.
        buttonSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        buttonSound.start();

    }

    /**
     * Position in the tap color cycle: 1 to 5 select the color the next tap shows (1 blue, 2
     * green, 3 red, 4 yellow, 5 white).
     */
    int i_colorSwitch = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Colors are resolved before any handler that reads them can be attached.
        initColors();
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_front_light);

        // The brightness override applies to this window only.
        WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
        layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layoutpars);

        frontLightLayout = findViewById(R.id.frontLightLayout);

        initFloatingMenu();

        frontLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: starting at 1, taps show blue, green, red, yellow, white, then blue
                // again as the value wraps from 5 back to 1. The default branch resets to white
                // and 1 for any value outside that range.
                switch (i_colorSwitch) {
                    case 1:
                        frontLightLayout.setBackgroundColor(COLOR_BLUE);
                        i_colorSwitch = 2;
                        break;
                    case 2:
                        frontLightLayout.setBackgroundColor(COLOR_GREEN);
                        i_colorSwitch = 3;
                        break;
                    case 3:
                        frontLightLayout.setBackgroundColor(COLOR_RED);
                        i_colorSwitch = 4;
                        break;
                    case 4:
                        frontLightLayout.setBackgroundColor(COLOR_YELLOW);
                        i_colorSwitch = 5;
                        break;
                    case 5:
                        frontLightLayout.setBackgroundColor(COLOR_WHITE);
                        i_colorSwitch = 1;
                        break;
                    default:
                        frontLightLayout.setBackgroundColor(COLOR_WHITE);
                        i_colorSwitch = 1;
                        break;
                }
            }
        });

    }

}
