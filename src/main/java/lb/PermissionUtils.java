package lb;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import callback.ResultCallback;

/**
 * Asks for a runtime permission from any AppCompatActivity, through a view-less fragment that
 * receives the answer, so the host activity need not forward it.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /** Answers true at once when the camera is already allowed, otherwise after the prompt. */
    public static void requestCameraPermission(AppCompatActivity activity, ResultCallback<Boolean> callback) {
        String permission = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String permission;
        ResultCallback<Boolean> callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permission != null) {
                requestPermissions(new String[]{permission}, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            permission = null;
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onSuccess(granted);
            }
        }
    }
}
