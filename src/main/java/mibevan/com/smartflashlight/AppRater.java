package mibevan.com.smartflashlight;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Shows a rate prompt once enough launches and days have passed. All state is kept in the
 * "apprater" preferences file.
 */
public class AppRater {

    private final static String APP_TITLE = "Smart Flashlight";
    private final static String APP_PACKAGE_NAME = "mibevan.com.smartflashlight";

    private final static int DAYS_UNTIL_PROMPT = 5;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 10;//Min number of launches

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static final long DEFAULT_LAUNCH_COUNT = 0L;

    /**
     * Call once per launch. It does nothing once "dontshowagain" is set. Otherwise the count and
     * first-launch date are saved even when no dialog appears.
     */
    public static void app_launched(Context mContext) {
        prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", DEFAULT_LAUNCH_COUNT) + 1;
        editor.putLong("launch_count", launch_count);

        Log.d("Jorvik", "Launch Count is: "+ launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no date was stored yet, so the first launch records the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 5 days is 432,000,000 ms. This is computed in int, which stays in range only up to
            // 24 days.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // Runs right after show(), before any button is pressed. The buttons reuse this editor and
        // commit again.
        editor.commit();
    }

    /**
     * "Maybe later" resets only the count, so the prompt needs 10 more launches. The first-launch
     * date is kept.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
        builder.setTitle("Rate This App");
        builder.setMessage("If you enjoy using "
                + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        builder.setNeutralButton("Maybe later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset launch counter
                editor.putLong("launch_count", 0);
                editor.commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Rate App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If nothing handles the market URI, the error is printed and the prompt is
                    // still disabled.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
