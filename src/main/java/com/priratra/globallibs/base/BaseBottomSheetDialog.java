/*
 * Base bottom sheet dialog. showDialog posts to the main thread, casts the activity in showIn, and
 * hands off to safeShow. safeShow skips a gone activity, a null dialog or one already added, then
 * runs showFragment on the UI thread. showFragment adds the dialog under a tag fixed per instance,
 * replacing any fragment already under that tag. A back-key press goes to the onKeyBack hook, and
 * the bus handlers in listeners are detached when the view is destroyed.
 */
package com.priratra.globallibs.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prilevio.word.R;
import core.Logger;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

import event.EventBus;
import event.EventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    private String fragmentTag = null;
    /**
     * Nothing in this class adds to the map. Entries put here by subclasses or callers are
     * detached in onDestroyView.
     */
    public HashMap<Integer, EventHandler> listeners = new HashMap<>();

    public static void safeShow(AppCompatActivity activity, BaseBottomSheetDialog dialog) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        if (dialog == null) {
            return;
        }
        if (dialog.isAdded()) {
            return;
        }

        // The tag is fixed per instance, so showFragment's lookup can only find an earlier add of
        // this same dialog.
        var tag = dialog.getFragmentTag();
        Logger.debug("safeShow...1" + tag);
        Logger.runOnUiThread(activity, () -> showFragment(activity, tag, dialog));
    }

    private static void showFragment(AppCompatActivity activity, String tag, BaseBottomSheetDialog dialog) {
        var fm = activity.getSupportFragmentManager();
        var exist = fm.findFragmentByTag(tag);
        var ft = fm.beginTransaction();
        // Removing the old fragment and adding the new one happen in a single transaction.
        if (exist != null) {
            ft.remove(exist);
        }
        ft.add(dialog, tag);
        // Unlike commit(), this does not throw IllegalStateException when the activity has already
        // saved its state.
        ft.commitAllowingStateLoss();
        Logger.debug("safeShow...100" + tag);
    }

    protected String getFragmentTag() {
        if (fragmentTag == null) {
            // Created on first use and kept, so later shows reuse the same tag.
            fragmentTag = "BaseBottomSheetDialog" + UUID.randomUUID().toString(); // 加上唯一ID
        }
        return fragmentTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is built, which is why it runs here in
        // onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.bottomSheet);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (Map.Entry<Integer, EventHandler> entry : listeners.entrySet()) {
            Integer eventType = entry.getKey();
            EventHandler handler = entry.getValue();
            EventBus.getInstance().removeListener(eventType, handler);
        }
        listeners.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireNonNull throws here if the fragment has no dialog.
        Objects.requireNonNull(getDialog()).setOnKeyListener((dialog, i, keyEvent) -> handleKey(dialog, i, keyEvent));
    }

    public void showDialog(Activity activity) {
        Logger.postToMain(() -> BaseBottomSheetDialog.this.showIn(activity));
    }

    private void showIn(Activity activity) {
        // Throws ClassCastException if activity is not an AppCompatActivity.
        safeShow((AppCompatActivity) activity, BaseBottomSheetDialog.this);
    }

    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down press of back is handled. Returning true from onKeyBack consumes it, and
        // every other key gets false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return onKeyBack();
        }
        return false;
    }

    protected boolean onKeyBack() {
        return false;
    }

}
