/*
 * Catches a file URI from an incoming VIEW or SEND intent and stores it in the static shareUri.
 * JavaScript can test for it or clear it, and FileSelectorModule.recvShareFile reads it.
 * receiveActionSend is static and takes the intent directly, so it can run before any module
 * instance exists.
 */
package com.velritec.libs;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.priratra.globallibs.business.AccountManager;

public class ShareFileModule extends ReactContextBaseJavaModule {

    public static final String TAG = "ShareFileModule";
    private static ReactApplicationContext reactContext;
    public static Uri shareUri;

    public ShareFileModule(ReactApplicationContext reactContext) {
        super(reactContext);
        ShareFileModule.reactContext = reactContext;
    }

    public static void receiveActionSend(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        // An intent with no MIME type is ignored and leaves any earlier shareUri unchanged.
        if (type == null) {
            return;
        }

        if (Intent.ACTION_VIEW.equals(action) ||
                Intent.ACTION_SEND.equals(action)) {

            // The local shadows the static field: getData is tried first, then EXTRA_STREAM.
            Uri shareUri = intent.getData();
            if (shareUri == null) {
                shareUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }

            // The SDK starts only after privacy consent.
            if (AccountManager.getInstance().hasPrivacyConsent()) {
                AccountManager.getInstance().startSdk();
            }
            // This runs even when both sources are null, which clears an earlier shared file.
            ShareFileModule.shareUri = shareUri;
        }
    }

    @Override
    public String getName() {
        // 为 JavaScript 模块命名，这个名字将用于在 JS 中引用该模块
        return "ShareFileModule";
    }

    @ReactMethod
    public void clearShareFile(Promise promise) {
        shareUri = null;
        promise.resolve(null);
    }

    @ReactMethod
    public void checkShareFile(Promise promise) {
        promise.resolve(shareUri != null);
    }
}
