// Stand-in for Crashlytics crash reporting, which is not served here: it writes what it is given to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Only logs here; Crashlytics records a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
