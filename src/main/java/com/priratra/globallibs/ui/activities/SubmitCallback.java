/*
 * Reports the complaint submission: success toasts a confirmation and closes ComplaintActivity,
 * while an error shows a toast built from the error object and leaves the form open.
 */
package com.priratra.globallibs.ui.activities;

import callback.Callback;

import app.dialog.ToastUtil;

import com.prilevio.word.R;

class SubmitCallback implements Callback<Boolean> {
    final ComplaintActivity activity;

    SubmitCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean obj) {
        activity.tip(R.string.complaint_submitted);
        activity.finish();
    }

    @Override
    public void onError(Object obj) {
        ToastUtil.showErrorWithObject(activity, obj);
    }
}
