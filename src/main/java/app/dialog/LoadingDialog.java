/*
 * Keeps at most one loading spinner on screen through a static instance. show creates and shows it
 * only when none is tracked and the activity is still alive. hide posts the dismissal to the main
 * looper, which dismisses the instance and forgets it, and showForDuration adds a delayed hide.
 */
package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.prilevio.word.R;
import core.Logger;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

public class LoadingDialog extends BaseDialogFragment {
    static LoadingDialog instance = null;

    public static void dismissOnMainThread(FragmentActivity activity) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> dismissInstance());
    }

    private static void dismissInstance() {
        // Calling hide twice is harmless: the second run finds instance null and returns.
        if (instance == null)
            return;
        instance.dismissSelf();
        instance = null;
    }

    public static void show(FragmentActivity activity) {
        // A second show while one is tracked does nothing, so a single hide closes it.
        if (instance != null) return;
        if (UiUtils.isActivityGone(activity))
            return;
        instance = new LoadingDialog();
        instance.showIn(activity);
    }

    public static void showForDuration(@NonNull FragmentActivity activity, int duration) {
        show(activity);
        // A duration of zero or less shows the spinner until hide is called.
        if (duration <= 0)
            return;
        Logger.runDelayed(duration, LoadingDialog::onAutoDismiss);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.commonDialog);
        // Not cancelable, so only hide or the restore check below closes it.
        setCancelable(false);
        // One that the framework restores with a recreated activity is not the tracked instance,
        // so hide would never reach it: it closes at once.
        if (savedInstanceState != null) {
            dismissSelf();
        }
    }
    public static void hide(){
        dismissOnMainThread(null);
    }

    private static void onAutoDismiss() {
        hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, null);
    }
}
