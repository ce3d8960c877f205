/*
 * Carries an ApiClient and action code into an OAID callback; on success it casts the result to
 * String and calls ApiClient.forwardGeneric.
 */
package com.priratra.globallibs.business;

import callback.ResultCallback;

public final class DefaultOaidCallback implements ResultCallback {
    public final ApiClient api;
    public final int action;

    public DefaultOaidCallback(ApiClient api, int action) {
        this.api = api;
        this.action = action;
    }

    @Override
    public final void onSuccess(Object data) {
        ApiClient.forwardGeneric(api, action, (String) data);
    }
}
