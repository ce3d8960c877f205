package com.velritec.libs.updater;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The updater module LibraryPackage registers. Nothing in this tree says what JS calls on it (the
 * native update prompt is AppActionMgr.showUpdateDialog), so it only registers under its name.
 */
public class UpdaterModule extends ReactContextBaseJavaModule {

    public UpdaterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "UpdaterModule";
    }
}
