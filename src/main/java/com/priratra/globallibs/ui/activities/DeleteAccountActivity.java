/*
 * Account deletion screen: the user must tick the agreement icon and confirm in a dialog before a
 * deletion request is sent. start stores the caller's ResultCallback in a static field, which
 * DeleteAccountCallback reads on success, and onDestroy clears it. requestDeletion is the static
 * entry that sends the request for a given activity, with DeleteAccountCallback handling the
 * answer.
 */
package com.priratra.globallibs.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;

import listeners.DeleteConfirmListener;

import callback.Callback;
import callback.ResultCallback;
import databinding.ActivityDeleteAccountBinding;
import app.dialog.ConfirmDialog;

public class DeleteAccountActivity extends BaseActivity {
    private ActivityDeleteAccountBinding binding;
    /**
     * Static so DeleteAccountCallback can reach it through getResultCallback; each start
     * overwrites it, and it is null after this screen is destroyed.
     */
    private static ResultCallback<Object> resultCallback;


    public static void start(Activity context, ResultCallback<Object> cb) {
        resultCallback = cb;
        Intent starter = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(starter);
    }

    private void bindClickListeners() {
        binding.btnBack.setOnClickListener(this::closePage);
        binding.ivAgree.setOnClickListener(this::toggleAgreement);
        binding.btnDelete.setOnClickListener(this::confirmDelete);
    }

    private void confirmDelete(View view) {
        // The selected state of ivAgree serves as the agreement checkbox, flipped by
        // toggleAgreement; until it is set, no dialog is shown.
        if (!binding.ivAgree.isSelected()) {
            tip(R.string.agree_terms_first);
            return;
        }

        // The dialog takes the message string first and the title second; DeleteConfirmListener
        // receives this activity.
        ConfirmDialog.showDialogWithMessage(getString(R.string.delete_account_confirm), getString(R.string.delete_account_title), this, new DeleteConfirmListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeleteAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStatusBar(true, R.id.top_bar, "#FFFFFFFF");
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here means a result arriving after destruction reaches no caller, because
        // DeleteAccountCallback checks for null.
        resultCallback = null;
    }

    private void closePage(View view) {
        finish();
    }

    private void toggleAgreement(View view) {
        binding.ivAgree.setSelected(!binding.ivAgree.isSelected());
    }

    // 发起注销账号请求
    public static void requestDeletion(DeleteAccountActivity activity) {
        activity.deleteAccount();
    }

    /**
     * Raw type, so the onSuccess call made through it is unchecked.
     */
    static ResultCallback getResultCallback() {
        return resultCallback;
    }

    private void deleteAccount() {
        Callback<Boolean> callback = new DeleteAccountCallback(this);
        // The deletion request goes out through AppActionMgr.deleteAccount, with
        // DeleteAccountCallback handling the result.
        AppActionMgr.getInstance().deleteAccount(callback);
    }


}
