package com.welbelio.ktlibs.ui.activity;

import callback.Callback;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog3;

/**
 * Shows the answer for one hot question. The loading dialog is hidden in both outcomes.
 */
class HotItemCallback implements Callback {
    private final CustomerServiceActivity activity;
    private final String question;

    HotItemCallback(CustomerServiceActivity activity, String question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is expected to be the text of the knowledge file.
        String string = (String) result;
        onReply(string);

    }

    @Override
    public void onError(Object errorMessage) {
        // An error only hides the dialog. No message is shown.
        LoadingDialog.hide();
    }

    public void onReply(String reply) {
        LoadingDialog.hide();
        MessageDialog3.newInstance(question, reply).showIn(activity);
    }
}
