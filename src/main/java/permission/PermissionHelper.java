/*
 * A single static callback waits between requestStoragePermission and the result that the activity
 * forwards, and request code 10021 links the two. A second request made before the answer arrives
 * replaces the first callback, which then never gets a reply.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.ResultCallback;

/**
 * Runtime permission requests made by an activity that forwards its onRequestPermissionsResult
 * here.
 */
public class PermissionHelper {
    private static final int STORAGE_REQUEST = 10021;
    private static ResultCallback<Boolean> pending;

    /**
     * Reading pictures: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE before. Answers
     * at once when already granted.
     */
    public static void requestStoragePermission(Activity activity, ResultCallback<Boolean> callback) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess(true);
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, STORAGE_REQUEST);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results with other request codes, or with nothing pending, are ignored, so the activity
        // can forward every result here.
        if (requestCode != STORAGE_REQUEST || pending == null) {
            return;
        }
        ResultCallback<Boolean> callback = pending;
        // Cleared before the callback runs, so a repeated result is dropped and the callback may
        // start a new request.
        pending = null;
        // An empty result array counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onSuccess(granted);
    }
}
