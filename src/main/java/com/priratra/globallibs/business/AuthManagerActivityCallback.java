/*
 * Handles the reply to an Alipay pre-pay. It takes the order string from "data" and opens the
 * payment on the given activity. On payment success it starts the AuthManager VIP check, which
 * answers the caller's callback. A server error or a payment error goes straight to the caller's
 * onError.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import com.velritec.libs.RNAlipayModule;

import callback.Callback;

import org.json.JSONObject;

class AuthManagerActivityCallback implements Callback<JSONObject>
{

    final AuthManager authManager;
    final Activity activity;
    final Callback callback;

    AuthManagerActivityCallback(AuthManager authManager, Activity activity, Callback callback)
    {
        this.authManager = authManager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        String url = obj.optString("data");
        RNAlipayModule.payWithOrder(activity, url, new Callback()
        {
            @Override
            public void onSuccess(Object obj)
            {
                // The caller is told only after the VIP polling ends, not when the payment itself
                // returns.
                authManager.resetAndCheck(callback);
            }

            @Override
            public void onError(Object obj)
            {
                callback.onError(obj);
            }
        });
    }

    @Override
    public void onError(Object obj)
    {
        callback.onError(obj);
    }
}
