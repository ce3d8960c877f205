/*
 * Sends the pay method chosen in the retention dialog back to its VipCenterFragment: the result is
 * cast to Integer and passed to onPayMethodPicked, and errors go to ResultDispatcher.
 */
package com.velritec.ui;

import callback.ResultCallback;
import callback.ResultDispatcher;

public final class PayMethodCallback implements ResultCallback {
    public final VipCenterFragment fragment;

    public PayMethodCallback(VipCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object arg) {
        VipCenterFragment.onPayMethodPicked(this.fragment, (Integer) arg);
    }

    @Override
    public void onError(Object obj) {
        ResultDispatcher.dispatch(this, obj);
    }
}
