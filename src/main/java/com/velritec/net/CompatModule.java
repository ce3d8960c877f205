/*
 * Exposes to React, under the name HttpModule, a blocking HTTP GET that resolves with the response
 * body as text. It also offers a pair of methods that record and query a privacy-consent flag in
 * PreferenceStore. One OkHttpClient is built per module instance and reused for every request.
 */
package com.velritec.net;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import core.Logger;
import core.PreferenceStore;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CompatModule extends ReactContextBaseJavaModule {
    private OkHttpClient client;
    private static ReactApplicationContext reactContext;

    public CompatModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        client = new OkHttpClient();
        reactContext = reactApplicationContext;
    }

    @ReactMethod
    public void HttpGet(String path, Promise promise){
        final Request request = new Request.Builder()
                .url(path)
                .build();

        Logger.log(path);

        String json = null;
        // execute() blocks the calling thread; an IOException falls through to the rejection with
        // code -1, while success returns early so the promise is settled once.
        try {
            Response response = client.newCall(request).execute();
            json  = response.body().string();
            promise.resolve(json);
            return;
        } catch (IOException e) {
            Logger.error(e);
        }
        promise.reject("-1","net err");
    }

    @ReactMethod
    public void recordAgreePrivacy(Promise pm){
        // hasAgreePrivacy reads this same key.
        PreferenceStore.putBoolean("mmkv_first_in", true);
        pm.resolve(1);
    }

    @ReactMethod
    public void hasAgreePrivacy(Promise pm){
       // Resolves true when the lookup under the key is non-null, false otherwise.
       pm.resolve(PreferenceStore.getString("mmkv_first_in") != null);
    }

    @Override
    public String getName() {
        return "HttpModule";
    }
}
