/*
 * Base dialog fragment. It shows itself through showSafely, using a fragment-transaction flow like
 * the bottom sheet's, and hides itself through dismissSafely. Its tag is built from the runtime
 * class name plus a UUID. showIn and showWithListener both post to the main thread, but only
 * showIn first checks whether the dialog is already showing. showWithListener also stores a
 * DialogCallback for subclasses. Recorded bus handlers are detached in onDestroyView.
 */
package com.priratra.globallibs.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import core.Logger;

import com.priratra.globallibs.ui.UiUtils;

import event.EventBus;
import event.EventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import callback.DialogCallback;

public class BaseDialogFragment extends DialogFragment {
    public HashMap<Integer, EventHandler> listeners = new HashMap<>();
    private String fragmentTag = null;
    /**
     * Set only by showWithListener. This class never reads it.
     */
    protected DialogCallback dialogListener;

    public static void showSafely(AppCompatActivity activity, BaseDialogFragment dialog) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        if (dialog == null) {
            return;
        }
        if (dialog.isAdded()) {
            return;
        }
        var tag = dialog.getFragmentTag();
        Logger.runOnUiThread(activity, () -> showFragment(activity, tag, dialog));
    }

    private static void showFragment(AppCompatActivity activity, String tag, BaseDialogFragment dialog) {
        var fm = activity.getSupportFragmentManager();
        var exist = fm.findFragmentByTag(tag);
        var ft = fm.beginTransaction();
        if (exist != null) {
            ft.remove(exist);
        }
        ft.add(dialog, tag);
        ft.commitAllowingStateLoss();
    }

    public static void dismissSafely(BaseDialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        var tag = dialog.getFragmentTag();
        try {
            // dismissAllowingStateLoss avoids the exception a plain dismiss raises after state is
            // saved. Any other exception is logged, not rethrown.
            dialog.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    protected String getFragmentTag() {
        if (fragmentTag == null) {
            // For a subclass named ShareDialog, the tag is "ShareDialog" followed by a
            // 36-character UUID string.
            fragmentTag = getClass().getSimpleName() + UUID.randomUUID().toString(); // 加上唯一ID
        }
        return fragmentTag;
    }


    public void showIn(Activity activity) {
        // The check runs at call time, before posting. It is false for a gone fragment or one with
        // no dialog yet.
        if (isDialogShowing()) {
            return;
        }
        Logger.postToMain(() -> BaseDialogFragment.this.showFromActivity(activity));
    }

    public boolean isDialogShowing() {
        if (UiUtils.isFragmentGone(this)) {
            return false;
        }
        var dialog = getDialog();
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Unlike showIn, this does not check isDialogShowing. The listener is stored before the show
     * is posted.
     */
    public void showWithListener(Activity activity, DialogCallback listener) {
        dialogListener = listener;
        Logger.postToMain(() -> BaseDialogFragment.this.showFromActivityDialog(activity));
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
        // Unlike the bottom sheet, there is no null check, so a missing dialog throws
        // NullPointerException here.
        getDialog().setOnKeyListener((dialog, i, keyEvent) -> handleKey(dialog, i, keyEvent));
    }

    private void showFromActivity(Activity activity) {
        showSafely((AppCompatActivity) activity, BaseDialogFragment.this);
    }

    private void showFromActivityDialog(Activity activity) {
        showSafely((AppCompatActivity) activity, BaseDialogFragment.this);
    }

    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return onKeyBack();
        }
        return false;
    }

    protected boolean onKeyBack() {
        return false;
    }

    protected void runOnUi(Runnable run) {
        // When the fragment is gone, run is dropped without being called.
        if (!UiUtils.isFragmentGone(this)) Logger.runOnUiThread(requireActivity(), run);
    }

    public AppCompatActivity getBaseActivity() {
        // requireActivity throws IllegalStateException when the fragment is not attached, and the
        // cast needs an AppCompatActivity.
        return (AppCompatActivity) requireActivity();
    }

    public void dismissSelf() {
        dismissSafely(this);
    }
}
