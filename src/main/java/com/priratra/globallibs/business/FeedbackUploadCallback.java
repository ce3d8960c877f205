/*
 * Continues a feedback submission once its images have uploaded. On success it hands the stored
 * uploader, params, contact and callback back to AppActionMgr.buildAndSendContent, which appends
 * the image entries and sends the text. On failure the error goes straight to the caller's
 * callback.
 */
package com.priratra.globallibs.business;

import java.util.HashMap;

import callback.Callback;
import callback.ResultCallback;

public final class FeedbackUploadCallback implements ResultCallback {
    public final AppActionMgr owner;
    public final ImageUploader uploader;
    public final HashMap params;
    public final String contact;
    public final Callback callback;

    public FeedbackUploadCallback(AppActionMgr owner, ImageUploader uploader, HashMap params, String contact, Callback callback) {
        this.owner = owner;
        this.uploader = uploader;
        this.params = params;
        this.contact = contact;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object re) {
        // re is cast to Boolean and passed on, though buildAndSendContent does not read it.
        owner.buildAndSendContent(uploader, params, contact, callback, (java.lang.Boolean) re);
    }

    // A failed upload reaches the feedback screen instead of being dropped.
    @Override
    public void onError(Object error) {
        callback.onError(error);
    }
}
