package util;

import android.app.Activity;
import android.content.Intent;

import app.dialog.LoadingDialog;

/**
 * Brings the app back to its start screen after consent was withdrawn: the start screen then asks
 * for consent again.
 */
public class IntroHelper {
    /**
     * Closes the loading dialog the calling screen left up, then starts target as a fresh task, so
     * no screen of the old session stays behind it.
     */
    public static void show(Activity activity, Class<?> target) {
        LoadingDialog.hide();
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
