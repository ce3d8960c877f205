/*
 * Completes a tap on a hot question. Both outcomes hide the loading dialog. On success a dialog is
 * shown in the activity with the question as its title and the loaded text as its message. An
 * error only hides the loading dialog and shows nothing else.
 */
package com.welbelio.ktlibs.ui.activity;

import callback.Callback;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog3;

class HotItemCallback implements Callback<String> {
    private final CustomerServiceActivity activity;
    private final String question;

    HotItemCallback(CustomerServiceActivity activity, String question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onError(Object errorMessage) {
        LoadingDialog.hide();
    }

    @Override
    public void onSuccess(String reply) {
        LoadingDialog.hide();
        MessageDialog3.newInstance(question, reply).showIn(activity);
    }
}
