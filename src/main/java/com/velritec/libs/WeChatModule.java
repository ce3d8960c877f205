/*
 * Bridges JavaScript calls to WeChatHelper and to a system view intent, turning each outcome into
 * a settled Promise. registerApp is meant to run before the other helper calls. goKf and
 * registerApp resolve true right after the helper call without waiting for any result.
 * sendAuthRequest and pay settle their Promise later, from a callback.
 */
package com.velritec.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

import wechat.AuthCallback;
import wechat.PayCallback;
import wechat.WeChatHelper;

import core.AppContext;
import core.Logger;

public class WeChatModule extends ReactContextBaseJavaModule {
    @ReactMethod
    public void goKf(String corpid, String url, Promise p) {
        //跳转客服
        WeChatHelper.openCustomerService(corpid, url);
        p.resolve(true);
    }

    @ReactMethod
    public void goQQKf(final String url){
        try{
            ReactApplicationContext context  =  getReactApplicationContext();
            Activity activity  = context.getCurrentActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }catch (Exception e){
            Logger.error(e);
        }
    }

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WeChatModule";
    }

    @ReactMethod
    public void registerApp(String id, Promise p) {
        // Registers with the application context from AppContext rather than the React context.
        WeChatHelper.register(id, AppContext.context);
        p.resolve(true);
    }

    @ReactMethod
    public void isWXAppInstalled(Promise p) {
        p.resolve(WeChatHelper.isAppInstalled());
    }

    @ReactMethod
    public void sendAuthRequest(final Promise p) {
        WeChatHelper.sendAuth(new AuthCallback() {
            @Override
            public void onSuccess(String code) {
                p.resolve(code);
            }

            @Override
            public void onError(String error) {
                p.resolve(error);
            }
        });
    }

    @ReactMethod
    public void pay(ReadableMap m, final Promise p) {
        // Copies the seven signing fields into a JSON object. If a put fails, the error is logged
        // and the partly filled object is still passed to WeChatHelper.pay.
        JSONObject payParams  = new JSONObject();
        try {
            payParams.put("appid", m.getString("appid"));
            payParams.put("partnerid", m.getString("partnerid"));
            payParams.put("prepayid", m.getString("prepayid"));
            payParams.put("package", m.getString("package"));
            payParams.put("noncestr", m.getString("noncestr"));
            payParams.put("timestamp", m.getString("timestamp"));
            payParams.put("sign", m.getString("sign"));
        } catch (JSONException e) {
            Logger.error(e);
        }

        WeChatHelper.pay(payParams, new PayCallback() {
            @Override
            public void onFailure(int code) {
                p.reject("-1", "");
            }
            @Override
            public void onSuccess(String msg) {
                p.resolve(null);
            }
        });
    }
}
