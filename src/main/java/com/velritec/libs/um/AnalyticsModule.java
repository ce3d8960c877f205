/*
 * Exposes a React Native module, registered under the name from getName, whose two methods pass
 * search keywords and page identifiers from JavaScript straight to Notifier's reporting calls.
 */
package com.velritec.libs.um;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import za.Notifier;

public class AnalyticsModule extends ReactContextBaseJavaModule {


    private ReactApplicationContext context;
    public AnalyticsModule(ReactApplicationContext reactContext){
        super(reactContext);
        context = reactContext;
    }
    @NonNull
    @Override
    public String getName() {
        return "UMAnalyticsModule";
    }

    /**
     * 统计应用搜索关键字
     */
    @ReactMethod
    public void appSearch(String from, String key){
        // The source and keyword are forwarded unchanged, with no check here for null or empty
        // strings.
        Notifier.reportSearch(from,key);
    }

    /**
     * 统计界面按键
     */
    @ReactMethod
    public void uiEvent(String page){
        Notifier.reportUiEvent(page);
    }
}
