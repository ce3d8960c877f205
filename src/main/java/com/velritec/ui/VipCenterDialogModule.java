/*
 * Opens the pay dialog of a new VipCenterFragment on the UI thread and settles the JavaScript
 * promise through a VipCenterPromiseCallback that holds the promise and the dialog. resolveResult
 * resolves with the fragment's payStarted value.
 */
package com.velritec.ui;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class VipCenterDialogModule extends ReactContextBaseJavaModule {

    public static final String TAG="VipCenterDialogModule";

    public VipCenterDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void show( Promise promise) {
        Activity activity=getCurrentActivity();
        // The dialog is built inside runOnUiThread because React methods are called off the UI
        // thread, and a current activity must exist at this point.
        activity.runOnUiThread(()->{
        VipCenterFragment vipDlg=new VipCenterFragment();
        vipDlg.showPayDialog(activity,new VipCenterPromiseCallback(promise,vipDlg));
       });
    }


    /**
     * 充值回调
     */
    public static void resolveResult(Promise promise,VipCenterFragment fragment, Integer result) {
        promise.resolve(fragment.payStarted);
    }

}
