/*
 * Holds a file URI delivered to the app by a view or send intent, so the JavaScript side can ask
 * whether one is pending and later discard it. The static receiveActionSend writes the shared
 * static shareUri. checkShareFile and clearShareFile are exposed to React Native under the name
 * returned by getName, and they read and reset that field. checkShareFile can only report true
 * after a matching intent has been passed in.
 */
package com.velritec.fileext;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.priratra.globallibs.business.AccountManager;

public class ShareFileModule extends ReactContextBaseJavaModule {
    public static final String TAG = "ShareFileModule";
    /**
     * Static, so a URI stored from an intent before any module instance exists is still seen later
     * by the module's methods.
     */
    public static Uri shareUri = null;
    private static ReactApplicationContext reactContext = null;

    public ShareFileModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    public static void receiveActionSend(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        Uri uri = null;

        // Intents with a null MIME type or any other action are ignored and leave an earlier
        // shareUri as it was.
        if (type != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
            uri = intent.getData();
            if (uri == null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            // hasPrivacyConsent reads the consent flag, so startSdk runs only once the user has agreed.
            if (AccountManager.getInstance().hasPrivacyConsent()) {
                AccountManager.getInstance().startSdk();
            }
            // Assigned even when both lookups give null, so a matching intent without data clears
            // an earlier pending file.
            shareUri = uri;
        }
    }

    @Override
    public String getName() {
        return "ShareFileModule";
    }

    @ReactMethod
    public void checkShareFile(Promise p) {
        // Only presence is reported; the URI itself is never handed to JavaScript.
        p.resolve(shareUri != null);
    }

    @ReactMethod
    public void clearShareFile(Promise p) {
        shareUri = null;
        p.resolve(null);
    }
}
