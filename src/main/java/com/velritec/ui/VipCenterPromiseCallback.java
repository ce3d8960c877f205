/*
 * Adapts a ResultCallback to a React Native Promise. The Integer result is passed with the promise
 * and the fragment to VipCenterDialogModule.resolveResult, and errors go to
 * ResultDispatcher.dispatch.
 */
package com.velritec.ui;

import com.facebook.react.bridge.Promise;

import callback.ResultCallback;
import callback.ResultDispatcher;

public final class VipCenterPromiseCallback implements ResultCallback {
    public final Promise promise;
    public final VipCenterFragment fragment;

    public VipCenterPromiseCallback(Promise promise, VipCenterFragment fragment) {
        this.promise = promise;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object arg) {
        VipCenterDialogModule.resolveResult(this.promise, this.fragment, (Integer) arg);
    }

    @Override
    public void onError(Object obj) {
        ResultDispatcher.dispatch(this, obj);
    }
}
