/*
 * Shows a hot question's answer: success hides the loading dialog and opens a MessageDialog3 with
 * the question title and the loaded text, while error only hides the loading dialog.
 */
package com.priratra.globallibs.ui.activities;

import callback.Callback;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog3;

class ReplyCallback implements Callback<String> {
    final CustomerServiceActivity activity;
    final String title;

    ReplyCallback(CustomerServiceActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onSuccess(String obj) {
        LoadingDialog.hide();
        MessageDialog3.newInstance(title, obj).showIn(activity);
    }

    @Override
    public void onError(Object obj) {
        LoadingDialog.hide();
    }
}
