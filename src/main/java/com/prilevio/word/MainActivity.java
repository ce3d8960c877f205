package com.prilevio.word;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velritec.fileext.ShareFileModule;

/**
 * The React Native screen. It keeps the splash background until JS closes it, hands a shared or
 * opened file to ShareFileModule, and sends native events to JS through eventSender.
 */
public class MainActivity extends ReactActivity {
    public static MainActivity instance;
    public static EventSender eventSender;

    public class EventSender {
        public void sendEvent(String eventName, WritableMap params) {
            ReactContext context = getReactInstanceManager().getCurrentReactContext();
            if (context != null) {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            }
        }
    }

    @Override
    protected String getMainComponentName() {
        return "main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.SplashTheme);
        super.onCreate(null);
        instance = this;
        eventSender = new EventSender();
        ShareFileModule.receiveActionSend(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ShareFileModule.receiveActionSend(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file picker's permission pages and the system document picker answer here.
        app.dialog.PickerDialog.handleActivityResult(this, requestCode, resultCode, data);
    }

    public void dismissSplash() {
        runOnUiThread(() -> getWindow().setBackgroundDrawableResource(R.color.windowBackground));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            eventSender = null;
        }
    }
}
