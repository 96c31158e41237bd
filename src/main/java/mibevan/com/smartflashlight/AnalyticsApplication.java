/*
 * Adds nothing to the default Android Application; it declares no members.
 */
package mibevan.com.smartflashlight;

import android.app.Application;

public class AnalyticsApplication extends Application {
}
