/*
 * Main flashlight screen. Its buttons drive the camera LED through the LED singleton, either as a
 * steady torch or as a blinking SOS pattern. The SOS pattern runs on a background thread that
 * posts each on/off step back to the main thread. State is held in int flags (i_backPowerPressed,
 * i_sosPressed, sosIsOn) that change only after an LED call returns true, and the power button is
 * ignored while SOS runs. onCreate first builds the views and the stop-service dialog, then
 * registers a battery receiver, schedules banner and interstitial ad loading, may light the torch,
 * and starts ShakeService with the shake preference as the intent action. onPause and onDestroy
 * release the camera, onDestroy only after switching off any light.
 */
package mibevan.com.smartflashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import mibevan.com.smartflashlight.AdsManager.InterstitialAdManager;
import mibevan.com.smartflashlight.BLL.LED;
import mibevan.com.smartflashlight.Services.ShakeService;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    ImageButton ibBackPowerButton, ibSetting, ibFrontPowerButton;
    public ImageButton ibSos;
    MediaPlayer frontButtonSound, powerButtonSound;
    InterstitialAd avInterstitialAd;
    RewardedVideoAd avVideoAd;
    AdView avMainScreen;
    /**
     * Both handlers are created when the activity object is built on the main thread, so runnables
     * posted to them from worker threads run on the main thread and may touch views.
     */
    Handler mSosHandler = new Handler(), bannerHandler = new Handler();
    /**
     * i_backPowerPressed and i_sosPressed are 0/1 flags for torch and SOS mode; i_sosDelayTime is
     * written by the SOS worker thread and holds the current step's delay in milliseconds.
     */
    int i_backPowerPressed = 0, i_sosPressed = 0, i_sosDelayTime;
    /**
     * Current LED phase while SOS blinks: 1 after a successful turn-on step, 0 after a successful
     * turn-off; turnSosOff reads it to decide whether the LED must be switched off.
     */
    int sosIsOn = 0;
    /**
     * Volatile because the SOS worker thread reads both. sLength bounds its loop and is zeroed by
     * turnSosOff to stop it. sosRun is a run counter that each turnSosOn increments, so a thread
     * and its posted steps from an earlier start see a different value and quit.
     */
    volatile int sLength, sosRun;
    /**
     * Each character is a digit giving the wait before the next LED toggle in tenths of a second;
     * '5' gives 500 ms.
     */
    String s_sosCode = "5555555555555555";
    /**
     * Set by turnOn and read by turnOff to decide whether an interstitial is shown; sosButton
     * clears it so that switching to SOS shows none.
     */
    boolean showInterstitialAd = false;
    TextView tvBatteryLevel;
    ImageView ivBattery;
    LinearLayout llBatteryBox;
    SharedPreferences sharedPreferences;
    ProgressDialog pb;
    TextView dcTime;
    AlertDialog stopServiceDialog;
    Timer timer;
    FirebaseAnalytics mFirebaseAnalytics;
    protected PowerManager.WakeLock wakeLock;


    /**
     * Must run before anything touches the buttons, the battery views or stopServiceDialog;
     * onCreate calls it right after setContentView.
     */
    public void ViewsInitializations() {
        ibBackPowerButton = findViewById(R.id.ibBackPowerButton);
        ivBattery = findViewById(R.id.ivBattery);
        ibSos = findViewById(R.id.ibSos);

        tvBatteryLevel = findViewById(R.id.tvBatterLevel);

        avMainScreen = findViewById(R.id.avMainScreen);

        // Displaying Stop Service dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogCustom);
        builder.setMessage("Shake to turn on flashlight feature will not work if you stop this service").setTitle("Stop Service");
        builder.setPositiveButton("Stop", stopServiceDialogOk);
        builder.setNegativeButton("Cancel", stopServiceDialogCancel);
        // The dialog is only created here; onCreate shows it when the activity is launched with
        // the StopShakeService extra.
        stopServiceDialog = builder.create();
    }

    /**
     * The flags and the glow image change only if the LED reports success, so a failed turn-on
     * leaves the button in its off state and the next press tries again.
     */
    private void turnOn() {
        boolean flashLightReturn = LED.getInstance(getApplicationContext()).turnLedOn();
        if (flashLightReturn) {
            i_backPowerPressed = 1;
            showInterstitialAd = true;
            ibBackPowerButton.setImageResource(R.drawable.power_button_glow);
        }
    }

    /**
     * On success, resets the button and, if showInterstitialAd is still set from the last turnOn,
     * asks InterstitialAdManager to show an ad.
     */
    private void turnOff() {
        boolean flashLightReturn = LED.getInstance(getApplicationContext()).turnLedOff();
        if (flashLightReturn) {
            i_backPowerPressed = 0;
            ibBackPowerButton.setImageResource(R.drawable.power_button);
            if (showInterstitialAd) {
                InterstitialAdManager.getInstance(getApplicationContext()).showAd();
            }
        }
    }

    /**
     * Plays the click sound with a new player on each call, resetting and releasing a player that
     * is still playing first. Any failure only prints a stack trace, so a sound problem never
     * stops the caller.
     */
    private void buttonSound1() {
        try {
            if (powerButtonSound.isPlaying()) {
                powerButtonSound.reset();
                powerButtonSound.release();
                powerButtonSound = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            powerButtonSound = MediaPlayer.create(MainActivity.this, R.raw.light_click);
            powerButtonSound.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one worker thread per call. If LED.getCamera() returns false nothing starts, and
     * i_sosPressed stays 0.
     */
    public void turnSosOn() {
        sLength = s_sosCode.length();

        if (LED.getInstance(getApplicationContext()).getCamera()) {
            i_sosPressed = 1;
            // Captures this run's number; any later call bumps sosRun, which stops this thread and
            // its queued steps.
            final int thisRun = ++sosRun;
            new Thread(new Runnable() {

                public void run() {
                    String sosCode = s_sosCode;
                    // Loops until turnSosOff() sets sLength to 0 or SOS is turned on again
                    for (int i = 0; i < sLength && thisRun == sosRun; i++) {
                        Log.i("SOS", "Loop Start");
                        char k = sosCode.charAt(i);
                        // Example: '5' gives getNumericValue 5, times 100, so 500 ms of sleep
                        // before this toggle.
                        i_sosDelayTime = Character.getNumericValue(k);
                        i_sosDelayTime = i_sosDelayTime * 100;

                        try {
                            Thread.sleep(i_sosDelayTime);

                            // LED and image changes are posted to the main thread. Each step
                            // re-checks the run number and sLength because it may run after
                            // turnSosOff or after a new start.
                            mSosHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (thisRun != sosRun) return;
                                    // Alternates the LED on each step. If the LED call fails,
                                    // sosIsOn is left unchanged, so the next step retries the same
                                    // direction.
                                    if (sosIsOn == 0 && sLength > 0) {
                                        boolean flashLightReturn = LED.getInstance(getApplicationContext()).turnLedOn();
                                        if (flashLightReturn) {
                                            sosIsOn = 1;
                                            ibSos.setImageResource(R.drawable.sos_pressed);
                                        }
                                    } else if (sosIsOn == 1 && sLength > 0) {
                                        boolean flashLightReturn = LED.getInstance(getApplicationContext()).turnLedOff();
                                        if (flashLightReturn) {
                                            sosIsOn = 0;
                                            ibSos.setImageResource(R.drawable.sos);
                                        }
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // An interrupted sleep or a failed post is only reported to
                            // Crashlytics, and the loop carries on.
                            Crashlytics.log("Sos Thread Handler Post");
                            Crashlytics.logException(e);
                        }

                        // After the last character the index is set to 0 and the loop's i++ then
                        // makes it 1. The pattern therefore repeats until the loop condition
                        // fails.
                        if (i == sosCode.length() - 1) {
                            i = 0;
                        }

                    }
                }
            }).start();
        }
    }

    /**
     * Zeroing sLength ends the worker loop at its next check and makes steps already posted do
     * nothing. The LED is switched off only when the current phase is on, and only then are the
     * torch flag and both button images reset, since turnOff is not used here.
     */
    public void turnSosOff() {
        Log.i("SOS", "Enter in Block");
        sLength = 0;
        i_sosPressed = 0;
        if (sosIsOn == 1) {
            boolean flashLightReturn = false;
            try {
                flashLightReturn = LED.getInstance(getApplicationContext()).turnLedOff();
                if (flashLightReturn) {
                    i_backPowerPressed = 0;
                    ibBackPowerButton.setImageResource(R.drawable.power_button);
                    sosIsOn = 0;
                    ibSos.setImageResource(R.drawable.sos);
                }
            } catch (Exception e) {
                Crashlytics.log("Sos turn off exception");
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }
        Log.i("SOS", "Exit Block");
    }

    /**
     * Updates the percentage text and picks one of five battery images: 80–100 battery_5, 60–79
     * battery_4, 40–59 battery_3, 15–39 battery_2, below 15 battery_1; for example, 45 shows
     * battery_3. A missing level extra reads as 0 and shows battery_1, and a value above 100 keeps
     * the previous image.
     */
    BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tvBatteryLevel.setText(String.valueOf(level ) + "%");

            if (level >= 80 && level <= 100) {
                ivBattery.setImageResource(R.drawable.battery_5);
            } else if (level >= 60 && level < 80) {
                ivBattery.setImageResource(R.drawable.battery_4);
            }else if (level >= 40 && level < 60) {
                ivBattery.setImageResource(R.drawable.battery_3);
            }else if (level >= 15 && level < 40) {
                ivBattery.setImageResource(R.drawable.battery_2);
            }else if (level < 15) {
                ivBattery.setImageResource(R.drawable.battery_1);
            }

        }
    };

    /**
     * Runs on every onCreate; creating a channel again with an existing ID is accepted by the
     * platform and keeps the user's changes to it.
     */
    public void CreateNotificationChannel(){

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "SmartFlashlightChannel";
            String description = "Smart Flashlight notification channel";
            String CHANNEL_ID = "SmartFlashlight";
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.setShowBadge(false);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }

    }

    // Start Button Listners
    public void backPowerButton(View view) {
        // The torch button is ignored while SOS is running; otherwise it toggles according to the
        // 0/1 flag.
        if (i_sosPressed == 0) {
            if (i_backPowerPressed == 0) {
                turnOn();
            } else {
                turnOff();
            }
        }

    }

    /**
     * Opens the FrontLight screen, then replaces any earlier click player with a new one and plays
     * it. The declared exception comes from Settings.System.getFloat when the brightness setting
     * is absent.
     */
    public void frontPowerButton(View view) throws Settings.SettingNotFoundException {
        float brightness = android.provider.Settings.System.getFloat(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        Intent frontLightActivity = new Intent(this, FrontLight.class);
        startActivity(frontLightActivity);

        try {
            if (frontButtonSound != null) {
                frontButtonSound.reset();
                frontButtonSound.release();
                frontButtonSound = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        frontButtonSound = MediaPlayer.create(MainActivity.this, R.raw.sos_click);
        frontButtonSound.start();
    }

    public void settingButton(View view) {
        ibSetting = findViewById(R.id.ibSetting);
        Intent settingIntent = new Intent(MainActivity.this, Setting.class);
        startActivity(settingIntent);
    }

    /**
     * If the torch is on, it is switched off first with showInterstitialAd cleared so no ad
     * appears, and then SOS is toggled. For example, torch on and SOS off gives torch off followed
     * by turnSosOn.
     */
    public void sosButton(View view) {

        if (i_backPowerPressed == 1) {
            showInterstitialAd = false;
            turnOff();

        }
        if (i_sosPressed == 1) {
            turnSosOff();
        } else if (i_sosPressed == 0) {
            turnSosOn();
        }
    }

    /**
     * Sends plain text through the system chooser, so the user picks the target app.
     */
    public void shareButtonOnClick(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App is very useful give it a try");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=mibevan.com.smartflashlight");

        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
    //End Button Listners

    //Start Lifecycle Methods
    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the screen is kept on while
        // this activity is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // Must come before the dialog show and turnOn below, which use the views and the dialog
        // built there.
        ViewsInitializations();

        CreateNotificationChannel();

        // Battery-changed is a sticky broadcast, so the receiver gets the current level at once;
        // it is unregistered in onDestroy.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Load Preferences
        AppRater.app_launched(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When these preferences have never been saved, the torch at startup defaults to on and
        // the shake feature to off.
        Boolean startupSwitchOn = sharedPreferences.getBoolean("keyStartupOn", true);
        Boolean shakeSwitch = sharedPreferences.getBoolean("keyShake", false);

        // When this extra is set, the dialog asks about stopping the shake service, and its Stop
        // button turns the feature off.
        Boolean isStopping = getIntent().getBooleanExtra("StopShakeService", false);
        if (isStopping) {
            stopServiceDialog.show(); // Display dialog when request for stop the service
        }

        timer = new Timer();


        // Turn on flash at startup
        if (startupSwitchOn) {
            try {
                // turnOn reports a plain failure through its boolean; this catch covers only
                // exceptions thrown while reaching the LED.
                turnOn();
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, "Camera already in use OR your device does not support Flashlight..!", Toast.LENGTH_SHORT).show();
            }
        }

        // Start thread for banner ads

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    bannerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            avMainScreen.loadAd(adRequest);
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

        // Created on the main thread so that TimerTask runs, which happen on the Timer's own
        // thread, can hand the ad loading over to it.
        final Handler h = new Handler();
        // The first run is immediate, then one follows every 20,000 ms (1000 * 20) until
        // timer.cancel in onDestroy.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                h.post(new Runnable() {
                    @Override
                    public void run() {
                      InterstitialAdManager.getInstance(getApplication()).createAndLoadAd();
                    }
                });
            }
        }, 0, 1000 * 20);

        //Start SHAKE Service
        Intent intent = new Intent(getApplicationContext(), ShakeService.class);
        // The action string is "true" or "false", taken from the shake preference.
        intent.setAction(shakeSwitch.toString());
        startService(intent);

    }

    @Override
    protected void onPause(){
        super.onPause();
        // The camera is released only when neither the torch nor SOS is marked on and LED holds a
        // camera.
        if (i_backPowerPressed == 0 && i_sosPressed == 0 && LED.getInstance(getApplicationContext()).camera !=null) {
            LED.getInstance(getApplicationContext()).releaseCamera();
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Calls turnOn again when the flag says the torch is on, which also sets
        // showInterstitialAd.
        if (i_backPowerPressed == 1) {
            turnOn();
        }



        llBatteryBox = findViewById(R.id.llBatteryBox);

        dcTime = findViewById(R.id.dcTime);

        // Read on every resume, so changes made on the settings screen appear when the user
        // returns.
        Boolean showBatteryStatus = sharedPreferences.getBoolean("keyShowBattery", true);
        if (!showBatteryStatus) {
            llBatteryBox.setVisibility(View.GONE);
        }else {
            llBatteryBox.setVisibility(View.VISIBLE);
        }

        Boolean showTime= sharedPreferences.getBoolean("keyShowTime", true);
        if (!showTime) {
            dcTime.setVisibility(View.GONE);
        }else {
            dcTime.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(batteryInfoReceiver);
        // Stops the repeating interstitial load before the lights are switched off below.
        timer.cancel();

        // SOS State
        if (i_sosPressed == 1) {
            turnSosOff();
        }
        // Normal Power Button State
        if (i_backPowerPressed == 1) {
            turnOff();
        }
        // Releases after the switching off above, whether or not either light was on.
        if (LED.getInstance(getApplicationContext()).camera !=null) {
            LED.getInstance(getApplicationContext()).releaseCamera();
        }

    }
    //End Lifecycle Methods

    //Stop ShakeService dialog button listener for OK button
    private DialogInterface.OnClickListener stopServiceDialogOk = new DialogInterface.OnClickListener() {
        // Saves the shake preference as off with commit, which writes synchronously before the
        // service is told. It then sends the service a "false" action and closes this screen.
        public void onClick(DialogInterface dialog, int id) {
            //Set just false for prefernece shakeservice
            sharedPreferences.edit().putBoolean("keyShake", false).commit();
            //stop shake service
            Intent intent = new Intent(getApplicationContext(), ShakeService.class);
            intent.setAction(Boolean.FALSE.toString());
            startService(intent);
            finish();
        }
    };

    //Stop ShakeService dialog button listener for Cancel button
    private DialogInterface.OnClickListener stopServiceDialogCancel = new DialogInterface.OnClickListener() {
        // Does nothing; the dialog closes and the shake preference stays as it is.
        public void onClick(DialogInterface dialog, int id) {}
    };
}
