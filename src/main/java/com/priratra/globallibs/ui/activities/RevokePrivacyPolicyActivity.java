/*
 * Asks the user to confirm withdrawing privacy-policy consent, with title and detail texts built
 * from the app name. start stores the class to relaunch and an optional callback in static fields,
 * then launches the screen. Confirming shows a loading dialog, notifies the callback with null,
 * and asks AppActionMgr to log out and restart into the stored class, while cancelling just closes
 * the screen.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dialog.LoadingDialog;

import core.Logger;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;

import databinding.RevokeBinding;
import callback.ResultCallback;

public class RevokePrivacyPolicyActivity extends BaseActivity {
    /**
     * Static so start can pass them without intent extras; they keep the values from the most
     * recent start call.
     */
    public static Class<?> targetActivity;
    public static ResultCallback callback;
    private RevokeBinding binding;

    private void onConfirmRevoke(View view) {
        LoadingDialog.show(this);
        // A null callback is skipped; otherwise it is notified before logout begins.
        if(null != callback) {
            callback.onSuccess(null);
        }
        AppActionMgr.getInstance()
                .logoutAndRestart(this, targetActivity);
    }

    public static void start(Context context, Class<?> cls, ResultCallback cb) {
        targetActivity = cls;
        callback = cb;
        context.startActivity(new Intent(context, RevokePrivacyPolicyActivity.class));
    }

    private void setupClickListeners() {
        binding.btnCancel
                .setOnClickListener(this::onCancelClick);
        binding.btnConfirm
                .setOnClickListener(this::onConfirmRevoke);
    }

    private void setupTexts() {
        binding.tvTitle
                .setText(getTitleMessage());
        binding.tvDetail
               .setText(getDetailMessage());
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        binding = RevokeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The status bar colour is given as an ARGB hex string.
        initStatusBar(true, binding.statusBar, "#FFFFFFFF");

        setupTexts();
        setupClickListeners();
    }

    private String getDetailMessage() {
        return "如果您撤回对" + Logger.getAppName() + "隐私政策的同意，则视为您不同意我们继" +
                "续向您提供服务。我们将会删除您的登录信息和其他缓存内容。";
    }

    private String getTitleMessage() {
        return "您即将撤回对" + Logger.getAppName() + "隐私政策的同意";
    }

    private void onCancelClick(View view) {
        finish();
    }

}
