/*
 * Exposes editor functions to React Native: openEditor launches GaldeRioActivity with the caller's
 * parameter string, while getLastSession and clearLastSession read and clear the stored editor
 * session through EditorSessions. openEditor takes no promise, so the caller gets no signal
 * whether the screen opened or the call was dropped.
 */
package com.velritec.galderio;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.priratra.globallibs.ui.UiUtils;

import app.editor.EditorSessions;

public class GaldeRioModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext = null;

    public GaldeRioModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "GaldeRioModule";
    }

    @ReactMethod
    public void openEditor(String params) {
        Activity activity = getCurrentActivity();
        // With no live current activity there is nothing to start from, so the request is dropped
        // without error.
        if(UiUtils.isActivityGone(activity)) {
            return;
        }

        // Posted to the activity's UI thread because the bridge may invoke this method from
        // another thread.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, GaldeRioActivity.class);
            // The raw JSON string is forwarded unparsed; GaldeRioActivity reads editor_url,
            // filename, save_filepath and filesize from it.
            intent.putExtra("params", params);
            activity.startActivity(intent);
        });
    }

    @ReactMethod
    public void getLastSession(Promise promise) {
        String[] session = EditorSessions.getLastSession();
        // A null session resolves null; otherwise the first four entries are returned in order as
        // a string array, which requires the session to hold at least four elements.
        if(session==null) {
            promise.resolve(null);
        } else {
            WritableArray arr = Arguments.createArray();
            arr.pushString(session[0]);
            arr.pushString(session[1]);
            arr.pushString(session[2]);
            arr.pushString(session[3]);
            promise.resolve(arr);
        }
    }

    @ReactMethod
    public void clearLastSession(Promise promise) {
        // Resolves null only after the sessions are cleared, so JavaScript can await completion.
        EditorSessions.clearSessions();
        promise.resolve(null);
    }
}
