package util;

import android.app.Activity;

/**
 * Leaving the app from a screen.
 */
public class ActivityUtils {
    /** Closes this screen and every screen of the app below it. */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
