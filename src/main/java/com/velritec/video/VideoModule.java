package com.velritec.video;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The video playback module LibraryPackage registers. Nothing in this tree says what JS calls on
 * it, so it only registers under its name.
 */
public class VideoModule extends ReactContextBaseJavaModule {

    public VideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "VideoModule";
    }
}
