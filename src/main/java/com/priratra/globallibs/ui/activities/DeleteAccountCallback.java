/*
 * Handles the deletion result. On success, it tells the caller's stored ResultCallback with null,
 * if one is still set, then toasts and closes the screen; on error, it shows a server error toast
 * and keeps the screen open.
 */
package com.priratra.globallibs.ui.activities;

import callback.Callback;

import app.dialog.ToastUtil;

import com.prilevio.word.R;

class DeleteAccountCallback implements Callback<Boolean> {
    final DeleteAccountActivity activity;

    DeleteAccountCallback(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean obj) {
        if (DeleteAccountActivity.getResultCallback() != null) {
            DeleteAccountActivity.getResultCallback().onSuccess(null);
        }
        activity.tip(R.string.account_deleted);
        activity.finish();
    }

    @Override
    public void onError(Object obj) {
        ToastUtil.showServerError(obj);
    }
}
