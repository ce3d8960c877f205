package com.priratra.globallibs.business;

import java.util.HashMap;

import callback.Callback;
import callback.ResultCallback;

/**
 * Upload callback. On success it hands the stored arguments to AppActionMgr, which builds the
 * content and sends it as feedback.
 */
public final class PaymentResultHandler implements ResultCallback {
    public final AppActionMgr owner;
    public final ImageUploader cloudApi;
    public final HashMap params;
    public final String key;
    public final Callback callback;

    public PaymentResultHandler(AppActionMgr aam, ImageUploader ci, HashMap params, String contact, Callback f) {
        owner = aam;
        cloudApi = ci;
        this.params = params;
        key = contact;
        callback = f;
    }

    @Override
    public final void onSuccess(Object re) {
        // The result is cast to Boolean and forwarded, but buildAndSendContent does not read it.
        AppActionMgr.runBuildAndSend(owner, cloudApi, params, key, callback, (java.lang.Boolean) re);
    }

    // A failed upload reaches the feedback screen instead of being dropped.
    @Override
    public void onError(Object error) {
        callback.onError(error);
    }
}
