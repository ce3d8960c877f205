package com.velritec.net;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;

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

        AppUtil.d(path);

        String json = null;
        try {
            // execute() blocks until the response arrives. Any HTTP status, including errors,
            // resolves with its body; only an IOException reaches the reject below.
            Response response = client.newCall(request).execute();
            json  = response.body().string();
            promise.resolve(json);
            return;
        } catch (IOException e) {
            AppUtil.e(e);
        }
        promise.reject("-1","net err");
    }

    @ReactMethod
    public void recordAgreePrivacy(Promise pm){
        AppStorage.putBoolean("mmkv_first_in", true);
        pm.resolve(1);
    }

    @ReactMethod
    public void hasAgreePrivacy(Promise pm){
       // Only the key's presence counts, not its stored value.
       pm.resolve(AppStorage.contains("mmkv_first_in"));
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as HttpModule, not CompatModule.
        return "HttpModule";
    }
}
