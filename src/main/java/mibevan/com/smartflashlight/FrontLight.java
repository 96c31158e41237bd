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

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder subios_Builder = new SubActionButton.Builder(this);
        ImageView sos_IconWhite = new ImageView(this);
        sos_IconWhite.setImageDrawable(getResources().getDrawable(R.drawable.circle_white));
        SubActionButton SOS_WHITE = subios_Builder.setContentView(sos_IconWhite).build();

        ImageView sos_IconBLUE = new ImageView(this);
        sos_IconBLUE.setImageDrawable(getResources().getDrawable(R.drawable.circle_blue));
        SubActionButton SOS_BLUE = subios_Builder.setContentView(sos_IconBLUE).build();

        ImageView sos_IconGreen = new ImageView(this);
        sos_IconGreen.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
        SubActionButton SOS_GREEN = subios_Builder.setContentView(sos_IconGreen).build();

        ImageView sos_IconRed = new ImageView(this);
        sos_IconRed.setImageDrawable(getResources().getDrawable(R.drawable.circle_red));
        SubActionButton SOS_RED = subios_Builder.setContentView(sos_IconRed).build();

        ImageView sos_IconYellow = new ImageView(this);
        sos_IconYellow.setImageDrawable(getResources().getDrawable(R.drawable.circle_yellow));
        SubActionButton SOS_YELLOW = subios_Builder.setContentView(sos_IconYellow).build();

        FloatingActionMenu actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(SOS_WHITE)
                .addSubActionView(SOS_BLUE)
                .addSubActionView(SOS_GREEN)
                .addSubActionView(SOS_RED)
                .addSubActionView(SOS_YELLOW)
                .attachTo(actionButton)
                .build();

        SOS_WHITE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_WHITE);
            }
        });

        SOS_BLUE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_BLUE);
            }
        });


        SOS_GREEN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_GREEN);
            }
        });

        SOS_RED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_RED);
            }
        });

        SOS_YELLOW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontLightLayout.setBackgroundColor(COLOR_YELLOW);
            }
        });

    }

    //--------------------- floating menu buttons handling end -----------------------//

    MediaPlayer buttonSound;
    public void frontLightButton(View v){
            finish();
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
        buttonSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        buttonSound.start();

    }

    int i_colorSwitch = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initColors();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_front_light);

        WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
        layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layoutpars);

        frontLightLayout = findViewById(R.id.frontLightLayout);

        initFloatingMenu();

        frontLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
