/*
 * Shows and hides RedPacketDialog from JavaScript. show settles its Promise with the dialog's
 * result, while hide resolves null at once.
 */
package com.velritec.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import core.Logger;

public class RedPacketDialogModule extends ReactContextBaseJavaModule {
    public static final String TAG = "RedPacketDialogModule";

    public RedPacketDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

     @ReactMethod
     public void show(int payType, String priceJson, Promise promise) {
        // The dialog is built inside Logger.runOnMain. The current activity must be an
        // AppCompatActivity for the cast to succeed, and the Promise stays pending until the
        // dialog's callback fires.
        Logger.runOnMain(() -> {
            AppCompatActivity activity = (AppCompatActivity) this.getCurrentActivity();
            RedPacketDialog.show(activity, payType, priceJson, result -> promise.resolve(result));
        });
    }

    @ReactMethod
    public void hide(Promise promise) {
        RedPacketDialog.hide();
        promise.resolve(null);
    }
}
