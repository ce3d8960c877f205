/*
 * Exposes openEditor to JavaScript as a native module named Word2Module; it opens
 * MainWord2Activity from the current activity and passes the caller's string under the "params"
 * extra.
 */
package com.dalsavik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.priratra.globallibs.ui.UiUtils;

public class Word2Module extends ReactContextBaseJavaModule {
        private final ReactApplicationContext reactContext;
        
        public Word2Module(ReactApplicationContext reactContext) {
            super(reactContext);
            this.reactContext = reactContext;
        }
        
        /**
         * Looks up this app's own package with no flags and throws NameNotFoundException if the
         * lookup fails.
         */
        private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
            return getReactApplicationContext().getPackageManager()
                .getPackageInfo(getReactApplicationContext().getPackageName(), 0);
        }
        @Override
        public String getName() {
            // JavaScript finds this module under this name.
            return "Word2Module";
        }
        
        @ReactMethod
        public void openEditor(final String param) {
            // Captured once so the check and the later startActivity use the same activity.
            Activity currentActivity = getCurrentActivity();
            // 如果 Activity 不存在或已销毁，则不执行
            if (UiUtils.isActivityGone(currentActivity)) {
                return;
            }
            // 在主线程中打开编辑器
            currentActivity.runOnUiThread(() -> {
                Intent intent = new Intent(currentActivity, MainWord2Activity.class);
                // Stored under the "params" key exactly as given, null included.
                intent.putExtra("params", param);
                currentActivity.startActivity(intent);
            });
        }
    }
