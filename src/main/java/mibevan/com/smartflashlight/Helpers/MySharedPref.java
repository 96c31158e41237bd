/*
 * Stores the SOS state and an SOS length as integers in the private "SosPref" preferences.
 * First-request flags for each permission go in a separate "PermissionFile" store.
 */
package mibevan.com.smartflashlight.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPref {
    private final String SOS_IS_ON = "sosIsOn";
    private final String S_LENGTH = "sLength";
    private static final String PREFS_FILE_NAME = "PermissionFile";

    private SharedPreferences pref;
    SharedPreferences.Editor editor;

    public MySharedPref(Context c) {
        pref = c.getSharedPreferences("SosPref", Context.MODE_PRIVATE);
    }

    public int getsLength()
    {
        // Both integer getters return 0 when their key has never been written.
        return pref.getInt(S_LENGTH, 0);

    }

    public void setsLength(int length)
    {
        // The setters save with commit, which writes synchronously, so the value is stored before
        // the method returns.
        editor = pref.edit();
        editor.putInt(S_LENGTH, length);
        editor.commit();
    }

    public int getSosIsOn()
    {
        return pref.getInt(SOS_IS_ON, 0);
    }

    public void setSosIsOn(int sosIsOn)
    {
        editor = pref.edit();
        editor.putInt(SOS_IS_ON, sosIsOn);
        editor.commit();
    }

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime){
        context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(permission, isFirstTime).apply();
    }

    public static boolean isFirstTimeAskingPermission(Context context, String permission){
        // A permission never recorded counts as a first request and returns true. The matching
        // setter saves asynchronously with apply.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(permission, true);
    }
}
