package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.AppContext;

/**
 * Access to the documents on shared storage: from Android 11 the all-files access (granted on a
 * settings page), before it the storage runtime permission.
 */
public class Permissions {
    public static final int REQUEST_CODE = 5301;
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** All-files access; always true before Android 11. */
    public static boolean hasAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return true;
    }

    public static boolean isGranted(AppCompatActivity activity) {
        return isGranted((Context) activity);
    }

    static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return hasAccess();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission() {
        return isGranted(AppContext.context);
    }

    /** From Android 11 opens the all-files access page; the result comes back as REQUEST_CODE. */
    public static void request(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.startActivityForResult(settingsIntent(activity), REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_CODE);
        }
    }

    static Intent settingsIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return intent;
    }

    /** True when this is the answer to request() and access is now granted. */
    public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && isGranted(activity);
    }
}
