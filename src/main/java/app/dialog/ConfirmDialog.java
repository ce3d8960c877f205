/*
 * Offers confirm/cancel prompts through two static entry points. Each builds a MessageDialog and
 * forwards its confirm and cancel to a DialogCallback. A static instance tracks a ConfirmDialog
 * fragment, and both entry points first clear and dismiss it so only the new prompt remains. The
 * fragment itself binds message, detail and a positive label in onCreateView. Its click handlers
 * hand the callback off before dismissing, so the callback fires once.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import core.Logger;
import com.prilevio.word.R;

import db.ConfirmDialogBinding;

import callback.DialogCallback;

public class ConfirmDialog extends DialogFragment {
    private String title;
    private String message;
    private String detail;
    private Activity activity;
    private DialogCallback callback;
    private ConfirmDialogBinding binding;
    /**
     * Read and reset here; dismissCurrent always sets it back to null.
     */
    public static ConfirmDialog instance = null;


    private boolean cancelable = false;


    /**
     * Callers must check that instance is non-null first. Nulling callback before dismissing means
     * onDismiss finds no callback and reports no cancel for a dialog that is being replaced.
     */
    private static void clearState() {
        instance.title = null;
        instance.message = null;
        instance.detail = null;
        instance.activity = null;
        instance.callback = null;
        instance.cancelable = false;
    }

    public static void dismissCurrent() {
        if (instance == null)
            return;
        // A failure in dismissAllowingStateLoss is only logged, and instance is still cleared so
        // the next prompt starts fresh.
        try {
            instance.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.error(e);
        }
        instance = null;
    }

    private void bindViews() {
        // A null message hides its view. A null detail shows as empty text, and a null title falls
        // back to the confirm string.
        if (message == null) {
            binding.tvMessage.setVisibility(View.GONE);
        } else {
            binding.tvMessage.setText(message);
        }
        binding.tvDetail.setText(detail != null ? detail : "");

        binding.btnPositive.setText(title != null ? title : getString(R.string.confirm));
        binding.btnCancel.setOnClickListener(this::onCancelClick);
        binding.btnPositive.setOnClickListener(this::onPositiveClick);
    }

    private void onCancelClick(View v) {
        // Taking the callback and nulling the field before dismissing stops onDismiss from also
        // calling onCancel, so each tap reports exactly one outcome.
        DialogCallback callback = this.callback;
        this.callback = null;
        dismissCurrent();
        callback.onCancel();
    }

    private void onPositiveClick(View v) {
        // Same hand-off as the cancel path, then onConfirm runs after the dialog is dismissed.
        DialogCallback callback = this.callback;
        this.callback = null;
        dismissCurrent();
        callback.onConfirm();
    }

    public static void showDialog(String title, AppCompatActivity activity, DialogCallback callback) {
        if (instance != null) {
            clearState();
            dismissCurrent();
        }

        // onAttach passes this listener to DialogListeners.detachListener and onDismiss passes it
        // to attachListener. Confirm and cancel go straight to the caller's callback, and only the
        // title line is shown.
        new MessageDialog.Builder()
                .setListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onAttach() {
                        DialogListeners.detachListener(this);
                    }

                    @Override
                    public void onConfirm() {
                        callback.onConfirm();
                    }

                    @Override
                    public void onDismiss() {
                        DialogListeners.attachListener(this);
                    }

                    @Override
                    public void cancel() {
                        callback.onCancel();
                    }
                })
                .setShowPositive(true)
                .setShowNegative(true)
                .setShowMessage(false)
                .setShowTitle(true)
                .setTitle(title)
                .build().showIn(activity);
    }

    public static void showDialogWithMessage(String message, String title, AppCompatActivity activity, DialogCallback callback) {
        if (instance != null) {
            clearState();
            dismissCurrent();
        }

        // Same listener wiring as showDialog, but the message line is shown as well.
        new MessageDialog.Builder()
                .setListener(new MessageDialog.DialogListener() {
                    @Override
                    public void onAttach() {
                        DialogListeners.detachListener(this);

                    }

                    @Override
                    public void onConfirm() {
                        callback.onConfirm();
                    }

                    @Override
                    public void onDismiss() {
                        DialogListeners.attachListener(this);
                    }

                    @Override
                    public void cancel() {
                        callback.onCancel();
                    }
                })
                .setShowPositive(true)
                .setShowNegative(true)
                .setShowMessage(true)
                .setShowTitle(true)
                .setMessage(message)
                .setTitle(title)
                .build()
                .showIn(activity);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cancelable starts false and clearState resets it to false, so back and outside taps do
        // not close the fragment.
        setCancelable(cancelable);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ConfirmDialogBinding.inflate(getLayoutInflater());
        LinearLayout layout = binding.getRoot();

        bindViews();
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A callback still held here means neither button ran, so any other dismissal counts as a
        // cancel.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
