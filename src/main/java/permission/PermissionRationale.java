package permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.ScopedStorageDialog;
import callback.DialogCallback;

/**
 * Asks for document access before the picker opens. From Android 11 the all-files access page is
 * opened (with the storage guide first, on the fast path); its answer arrives through
 * onActivityResult. Before Android 11 the runtime permission is asked.
 */
public class PermissionRationale {
    public static final int REQUEST_CODE = 5302;
    private static PermissionCallback pending;

    /** Asks at once. The type ids all need the same grant. */
    public static void requestAndRun(AppCompatActivity activity, int[] typeIds, PermissionCallback callback) {
        if (Permissions.hasStoragePermission()) {
            callback.onResult(true);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pending = callback;
            activity.startActivityForResult(Permissions.settingsIntent(activity), REQUEST_CODE);
        } else {
            PermissionUtils.request(activity, Permissions.STORAGE, callback);
        }
    }

    /** Shows the storage guide first; cancelling it answers false. */
    public static void requestFallback(AppCompatActivity activity, PermissionCallback callback) {
        if (Permissions.hasStoragePermission()) {
            callback.onResult(true);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionUtils.request(activity, Permissions.STORAGE, callback);
            return;
        }
        ScopedStorageDialog.show(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                ScopedStorageDialog.dismissDialog();
                pending = callback;
                activity.startActivityForResult(Permissions.settingsIntent(activity), REQUEST_CODE);
            }

            @Override
            public void onCancel() {
                ScopedStorageDialog.dismissDialog();
                callback.onResult(false);
            }
        });
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        pending = null;
        callback.onResult(Permissions.hasStoragePermission());
    }
}
