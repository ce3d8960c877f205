/*
 * Handles the outcome of a complaint submission. An error shows a server-error toast and leaves
 * the form open. Success shows the "submitted" tip and finishes the complaint activity, without
 * looking at the Boolean it receives.
 */
package com.welbelio.ktlibs.ui.activity;

import callback.Callback;

import com.prilevio.word.R;

import app.dialog.ToastUtil;

// 异步操作结果回调类
class ComplaintCallback implements Callback<Boolean> {
    private final ComplaintActivity activity;

    ComplaintCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object errorMessage) {
        ToastUtil.showServerError(errorMessage);
    }

    @Override
    public void onSuccess(Boolean success) {
        activity.tip(R.string.complaint_submitted);
        activity.finish();
    }

}
