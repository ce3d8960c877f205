package util;

import android.app.Activity;

/**
 * Leaves the app: finishes every activity of the task, starting from the given one.
 */
public class ActivityHelper {
    public static void dismissAll(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finishAffinity();
    }
}
