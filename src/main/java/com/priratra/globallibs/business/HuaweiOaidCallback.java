/*
 * Holds an ApiClient and action code; on success the result is cast to String and passed to
 * ApiClient.forwardHuawei.
 */
package com.priratra.globallibs.business;

import callback.ResultCallback;

public final class HuaweiOaidCallback implements ResultCallback {
    public final ApiClient api;
    public final int action;

    public HuaweiOaidCallback(ApiClient api, int action) {
        this.api = api;
        this.action = action;
    }

    @Override
    public final void onSuccess(Object data) {
        ApiClient.forwardHuawei(api, action, (String) data);
    }
}
