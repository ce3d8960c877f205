/*
 * Holds an ApiClient and action code; on success the result is cast to String and passed to
 * ApiClient.forwardHonor.
 */
package com.priratra.globallibs.business;

import callback.ResultCallback;

public final class HonorOaidCallback implements ResultCallback {
    public final ApiClient api;
    public final int action;

    public HonorOaidCallback(ApiClient api, int action) {
        this.api = api;
        this.action = action;
    }

    @Override
    public final void onSuccess(Object data) {
        ApiClient.forwardHonor(api, action, (String) data);
    }
}
