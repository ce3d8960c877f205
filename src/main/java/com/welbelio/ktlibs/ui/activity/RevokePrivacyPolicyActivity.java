/*
 * Asks the user to confirm withdrawing consent to the privacy policy, with a message and a warning
 * built from the app name. Cancel only finishes. Revoke shows a loading dialog, notifies the
 * static callback, then logs out and restarts the app at targetClass through AppActionMgr. Both
 * static fields are set by the caller before launching and are not cleared here.
 */
package com.welbelio.ktlibs.ui.activity;

import app.dialog.LoadingDialog;

import core.Logger;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;

import callback.ResultCallback;

import com.welbelio.ktlibs.databinding.RevokePolicyBinding;


import android.content.Context;
import android.os.Bundle;
import android.view.View;


public class RevokePrivacyPolicyActivity extends BaseActivity {
    /**
     * The activity handed to logoutAndRestart as the restart target.
     */
    public static Class targetClass;
    public static ResultCallback callback;

    private RevokePolicyBinding binding;

    private String buildRevokeWarning() {
        return "如果您撤回对" + Logger.getAppName() + "隐私政策的同意，则视为您不同意我们继续向您提供服务。"
                + "我们将会删除您的登录信息和其他缓存内容。";
    }

    private String buildRevokeMessage() {
        return "您即将撤回对" + Logger.getAppName() + "隐私政策的同意";
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * The callback runs before logout starts. The screen is not finished here; leaving it is up to
     * logoutAndRestart.
     */
    private void onRevokeClick(View view) {
        LoadingDialog.show(this);
        if (callback != null) {
            callback.onSuccess(null);
        }
        AppActionMgr.getInstance().logoutAndRestart(this, targetClass);
    }

    private void bindClickListeners() {
        binding.cancelButton.setOnClickListener(view1 -> onCancelClick(view1));
        binding.revokeButton.setOnClickListener(view1 -> onRevokeClick(view1));
    }

    private void bindTexts() {
        binding.messageText.setText(buildRevokeMessage());
        binding.warningText.setText(buildRevokeWarning());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RevokePolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindTexts();
        bindClickListeners();
    }
}
