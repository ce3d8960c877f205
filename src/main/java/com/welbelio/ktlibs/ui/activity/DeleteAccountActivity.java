/*
 * Lets a user delete their account behind two checks. Users who are not guests must first type a
 * confirmation phrase whose three keywords appear in order; guests have that input hidden and skip
 * the check. A confirmation dialog then calls AppActionMgr.deleteAccount with a DeleteCallback. On
 * success the callback notifies the static ResultCallback stored by start, shows a tip and closes
 * the screen. That static callback is shared across instances and cleared in onDestroy.
 */
package com.welbelio.ktlibs.ui.activity;

import app.dialog.ConfirmDialog;
import app.dialog.ToastUtil;

import callback.Callback;
import callback.ResultCallback;

import com.prilevio.word.R;

import core.Logger;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.AppActionMgr;

import com.welbelio.ktlibs.databinding.DeleteAccountBinding;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import gb.VipInfo;

public class DeleteAccountActivity extends BaseActivity {
    private DeleteAccountBinding binding;

    /**
     * Receives the delete result. An error only shows the server error and leaves the screen open.
     * Success notifies the launcher's callback with a null argument, shows the deleted tip and
     * finishes the activity.
     */
    class DeleteCallback implements Callback<Boolean> {

        final DeleteAccountActivity activity;

        DeleteCallback(DeleteAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(Object error) {
            ToastUtil.showServerError(error);
        }

        @Override
        public void onSuccess(Boolean deleted) {
            // The static callback is null if start was given null or onDestroy has already cleared
            // it, so it is checked before each use.
            if (DeleteAccountActivity.getCallback() != null) {
                DeleteAccountActivity.getCallback().onSuccess(null);
            }
            this.activity.tip(R.string.account_deleted);
            this.activity.finish();
        }
    }

    /**
     * Set by start before the activity launches, read by DeleteCallback and reset in onDestroy.
     * Because it is static, a second start replaces the first caller's callback.
     */
    private static ResultCallback callback;

    static ResultCallback getCallback() {
        return callback;
    }

    private void onCancelClick(View view) {
        finish();
    }

    private void requestDeleteAccount() {
        AppActionMgr.getInstance().deleteAccount(new DeleteCallback(this));
    }

    private void onDeleteClick(View view) {
        if (!Logger.isGuest()) {
            String text = binding.confirmInput.getText().toString();
            // indexOf returns -1 when a keyword is absent, so each index must be at least 0, and
            // the first occurrences must rise strictly. Example: the prompted phrase gives indexes
            // 2, 5 and 9 and passes, even with other text between the keywords; text with the last
            // keyword first fails.
            int knownIndex =text.indexOf("知晓");
            int waiveIndex =text.indexOf("放弃");
            int rightsIndex =text.indexOf("权益");
            if (knownIndex >=0 && waiveIndex >=0 && rightsIndex >=0
                    && knownIndex < waiveIndex && waiveIndex < rightsIndex) {

            } else {
                tip("请输入：我已知晓并放弃账户权益");
                binding.hintText.setTextColor(Color.RED);
                // Shakes the hint sideways (0, 15, -15, 15, -15, 0 pixels over 500 ms). It ends at
                // 0 so the hint settles back in place, while the red colour stays.
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(binding.hintText, "translationX", 0, 15, -15, 15, -15, 0);
                animator.setDuration(500);
                animator.start();
                return;
            }
        }
        String title;
        String message;
        // A logged-in user gets a message that names them, with a fallback label when the name is
        // null. If the user info is null, no dialog appears and nothing is deleted.
        if (AccountManager.getInstance().isUserLoggedIn()) {
            VipInfo user = AccountManager.getInstance().getUserInfo();
            if (user == null) {
                return;
            }
            String name = user.getName();
            if (name == null) {
                name = "会员";
            }
            title = "系统提示";
            message = "您是" + name + "，注销代表您放弃所有会员权益，确定注销吗？";
        } else {
            title = getString(R.string.delete_account_title);
            message = getString(R.string.delete_account_confirm);
        }
        // The delete request is sent only from the dialog's confirm action, never directly from
        // the button.
        ConfirmDialog.showDialogWithMessage(
            message,
            title, this,
            () -> requestDeleteAccount());
    }

    /**
     * The callback must be stored before startActivity, because DeleteCallback reads it later from
     * the new instance.
     */
    public static void start(Activity activity, ResultCallback callback) {
        DeleteAccountActivity.callback = callback;
        activity.startActivity(new Intent(activity, DeleteAccountActivity.class));
    }

    private void bindListeners() {
        // Guests see neither the hint nor the input, which matches onDeleteClick skipping the
        // keyword check for them.
        if (Logger.isGuest()) {
            binding.hintText.setVisibility(View.GONE);
            binding.confirmInput.setVisibility(View.GONE);
        }
        binding.cancelButton.setOnClickListener(view -> onCancelClick(view));
        binding.deleteButton.setOnClickListener(view -> onDeleteClick(view));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeleteAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Any inserted chunk that contains a space or newline is dropped whole. Returning ""
        // discards it, so pasting "a b" adds nothing, while returning null keeps the input as
        // typed.
        binding.confirmInput.setFilters(new InputFilter[]{
            (source, start, end, dest, dstart, dend) -> {
                if (source != null) {
                    if (source.toString().contains(" ") || source.toString().contains("\n")) {
                        return "";
                    }
                }
                return null;
            }
        });
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so a finished screen does not keep the launcher's callback.
        callback = null;
    }

}
