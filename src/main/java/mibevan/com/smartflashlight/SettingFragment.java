/*
 * Builds the settings preference screen from an XML resource and wires its entries. Rate and share
 * open outside apps, the permission entry opens a manufacturer's auto-start screen, and the shake
 * switch forwards its new value to ShakeService as the intent action. On the first view creation
 * recorded in the activity's private preferences, it also offers that auto-start screen
 * automatically. ViewsInitializations must run before UnmonitoredAppPermission because it sets
 * _Context and builds permissionDialog, and onCreateView keeps that order.
 */
package mibevan.com.smartflashlight;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import mibevan.com.smartflashlight.Services.ShakeService;

import java.util.List;

public class SettingFragment extends PreferenceFragment {

    /**
     * Set from getActivity() in ViewsInitializations; the shake listener and
     * UnmonitoredAppPermission use it.
     */
    public Context _Context;
    private SwitchPreference spShakeSwitch, spCallSwitch, spSmsSwitch;
    private Preference pbRate, pbShare, pbPermission;
    private final int CALL_STATE_PERMISSION = 111;
    private final int SMS_RECEIVE_PERMISSION = 222;
    /**
     * One intent reused across calls: UnmonitoredAppPermission sets its component, and the
     * dialog's Ok button launches it.
     */
    Intent UnmonitoredPermissionActivity = new Intent();

    /**
     * Returning true from these click listeners marks the click as handled.
     */
    private Preference.OnPreferenceClickListener permissionClickEvent= new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            UnmonitoredAppPermission();
            return true;
        }
    };

    private Preference.OnPreferenceClickListener shareClickEvent = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "App is very useful give it a try");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Really useful app give it a try. https://play.google.com/store/apps/details?id=mibevan.com.smartflashlight");

            startActivity(Intent.createChooser(sendIntent, "Share via"));
            return true;
        }
    };

    /**
     * Opens the store page through a store URI; if no app handles it, the exception is caught and
     * nothing opens.
     */
    private Preference.OnPreferenceClickListener rateClickEvent = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=mibevan.com.smartflashlight")));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * newValue is the switch's new Boolean, so the action sent to ShakeService is "true" or
     * "false"; returning true lets the preference save the change.
     */
    private Preference.OnPreferenceChangeListener shakeSwitchPreferenceChange = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Intent intent = new Intent(_Context, ShakeService.class);
            intent.setAction(newValue.toString());
            _Context.startService(intent);
            return true;
        }
    };

    /**
     * Needs the preferences already added in onCreate, because findPreference returns null
     * otherwise and the setters below would throw. It also builds permissionDialog, which
     * UnmonitoredAppPermission shows.
     */
    public void ViewsInitializations() {
        _Context = getActivity();
        pbRate = findPreference("keyRate");
        pbShare = findPreference("keyShare");
        pbPermission = findPreference("keyPermission");
        spShakeSwitch = (SwitchPreference) findPreference("keyShake");

        //set on preference change listeners
        spShakeSwitch.setOnPreferenceChangeListener(shakeSwitchPreferenceChange);

        pbRate.setOnPreferenceClickListener(rateClickEvent);
        pbShare.setOnPreferenceClickListener(shareClickEvent);
        pbPermission.setOnPreferenceClickListener(permissionClickEvent);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setMessage("Add app to unmonitored activity for batter working in background").setTitle("Give Permission");
        builder.setPositiveButton("Ok", permissionDialogOk);
        builder.setNegativeButton("Cancel", permissionDialogCancel);
        permissionDialog = builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the preference hierarchy from XML; its values go to the default shared
        // preferences, where MainActivity reads keys such as keyShake.
        addPreferencesFromResource(R.xml.preference);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs on every view creation, rebinding the listeners and rebuilding the dialog.
        ViewsInitializations();

        // Auto start permission request for vendors that restrict background apps
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

        Boolean isPermissionGiven = sharedPref.getBoolean("UnmonitoredAppPermission",false);
        if (!isPermissionGiven) {
            UnmonitoredAppPermission();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("UnmonitoredAppPermission",true);
            editor.commit();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private AlertDialog permissionDeniedDialog, permissionDialog;

    /**
     * Picks a manufacturer's auto-start settings screen by Build.MANUFACTURER, compared without
     * case, and shows permissionDialog only when the package manager resolves at least one
     * activity for it. Any exception is logged to Crashlytics, and the screen carries on.
     */
    public void UnmonitoredAppPermission() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                UnmonitoredPermissionActivity.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                UnmonitoredPermissionActivity.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                UnmonitoredPermissionActivity.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                UnmonitoredPermissionActivity.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                UnmonitoredPermissionActivity.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                UnmonitoredPermissionActivity.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // For an unmatched manufacturer, the intent keeps whatever component it already had.
            List<ResolveInfo> list = _Context.getPackageManager().queryIntentActivities(UnmonitoredPermissionActivity, PackageManager.MATCH_DEFAULT_ONLY);
            if  (list.size() > 0) {
                permissionDialog.show();
            }

        } catch (Exception e) {
            Crashlytics.log("Something went wrong while opening auto start permission activity");
            Crashlytics.logException(e);
        }

    }

    /**
     * Launches the intent last prepared by UnmonitoredAppPermission.
     */
    private DialogInterface.OnClickListener permissionDialogOk = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            getActivity().startActivity(UnmonitoredPermissionActivity);
        }
    };

    private DialogInterface.OnClickListener permissionDialogCancel = new DialogInterface.OnClickListener() {
        // Does nothing; the dialog just closes.
        public void onClick(DialogInterface dialog, int id) {
        }
    };
}
