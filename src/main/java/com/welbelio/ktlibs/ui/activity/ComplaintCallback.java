package com.welbelio.ktlibs.ui.activity;

import callback.Callback;

import com.prilevio.word.R;

import app.dialog.ToastUtil;

// 异步操作结果回调类
class ComplaintCallback implements Callback {
    private final ComplaintActivity activity;

    ComplaintCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // A result that is not a Boolean throws ClassCastException here.
        Boolean success = (Boolean) result;
        onSubmitResult(success);
    }

    @Override
    public void onError(Object errorMessage) {
        ToastUtil.showServerError(errorMessage);
    }

    /**
     * Any success closes the form with the submitted message, whatever the flag's value.
     */
    public void onSubmitResult(Boolean success) {
        activity.tip(R.string.complaint_submitted);
        activity.finish();
    }

}
