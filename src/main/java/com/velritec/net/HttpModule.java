/*
 * Performs a blocking HTTP GET with the OkHttpClient created once per module instance, and returns
 * the response body text to JavaScript.
 */
package com.velritec.net;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    private OkHttpClient client;

    @Override
    public String getName() {
        return "HttpModule";
    }

    public HttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
        client = new OkHttpClient();
        this.reactContext =  reactContext;
    }

    @ReactMethod
    public void HttpGet(String path, Promise p) {
        Request request = new Request.Builder().url(path).build();
        try {
            // execute runs synchronously on the calling thread and throws only on transport
            // failure, so a 404 or 500 still resolves with its body; an IOException rejects with
            // "-1".
            Response response = client.newCall(request).execute();
            p.resolve(response.body().string());
        } catch (IOException e) {
             p.reject("-1", "net err");
        }
    }
}
