/*
 * Handles the reply to a WeChat pre-pay. It passes the reply JSON to WeChatHelper.pay and, on
 * success, starts the AuthManager VIP check with the caller's callback. A server error, or a
 * payment failure code, goes to the caller's onError.
 */
package com.priratra.globallibs.business;

import wechat.PayCallback;
import wechat.WeChatHelper;
import callback.Callback;

import org.json.JSONObject;

class AuthManagerServerCallback implements Callback<JSONObject>
{
    final AuthManager authManager;
    final Callback callback;

    AuthManagerServerCallback(AuthManager authManager, Callback callback)
    {
        this.authManager = authManager;
        this.callback = callback;
    }

    @Override
    public void onError(Object obj)
    {
        callback.onError(obj);
    }

    @Override
    public void onSuccess(JSONObject data)
    {
        WeChatHelper.pay(data, new PayCallback()
        {
            @Override
            public void onSuccess(String msg)
            {
                authManager.resetAndCheck(callback);
            }

            @Override
            public void onFailure(int code)
            {
                // The int failure code is boxed and passed as the error object.
                callback.onError(code);
            }
        });
    }
}
