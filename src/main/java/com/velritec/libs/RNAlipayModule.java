package com.velritec.libs;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

import callback.Callback;
import core.Logger;

/**
 * Pays an Alipay order string through the Alipay SDK, for JavaScript ("RNAlipayModule") and for
 * the VIP page's Alipay path (AuthManager).
 */
public class RNAlipayModule extends ReactContextBaseJavaModule {
    public RNAlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNAlipayModule";
    }

    /**
     * The SDK call blocks, so it runs in the background; the result comes back on the main thread.
     * resultStatus 9000 is a paid order, any other status is passed to onError.
     */
    public static void payWithOrder(Activity activity, String orderInfo, Callback callback) {
        Logger.runInBackground(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            Logger.postToMain(() -> {
                if ("9000".equals(status)) {
                    callback.onSuccess(status);
                } else {
                    callback.onError(status + " " + result.get("memo"));
                }
            });
        });
    }

    @ReactMethod
    public void pay(String orderInfo, Promise promise) {
        payWithOrder(getCurrentActivity(), orderInfo, new Callback() {
            @Override
            public void onSuccess(Object status) {
                promise.resolve(status);
            }

            @Override
            public void onError(Object error) {
                promise.reject("-1", String.valueOf(error));
            }
        });
    }
}
