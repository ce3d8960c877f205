/*
 * Exposes GaldeRioView to React as a native view: each view is built from the current activity,
 * and the most recent one is kept in a field so activity results can be routed to it. A listener
 * for activity results is added when the manager is built and again on each view creation, and
 * removed when a view is dropped. The src prop makes the manager the view's editor listener and
 * hands two strings to loadDocument.
 */
package com.velritec.galderio;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import galderio.GaldeRioView;

import app.editor.EditorEventListener;

import callback.ResultCallback;

/**
 * Bridges GaldeRioView to React as RCTGaldeRioView and forwards activity results to it.
 */
public class GaldeRioViewManager extends SimpleViewManager<GaldeRioView> implements EditorEventListener {
    public static final String REACT_CLASS = "RCTGaldeRioView";
    ReactApplicationContext mCallerContext;
    /**
     * Holds only the most recently created view and is not cleared in onDropViewInstance.
     */
    GaldeRioView galdeRioView;

    public GaldeRioViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
        // Registered at once; createViewInstance adds it again after a view was dropped.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    protected GaldeRioView createViewInstance(ThemedReactContext reactContext) {
        // Both the view and setActivity take the current activity; the cast requires an
        // AppCompatActivity, or a ClassCastException is thrown.
        galdeRioView = new GaldeRioView(reactContext.getCurrentActivity());
        galdeRioView.setActivity((AppCompatActivity) reactContext.getCurrentActivity());
        // Dropping a view removes the listener, so each new view adds it again.
        mCallerContext.addActivityEventListener(mActivityEventListener);
        return galdeRioView;
    }

    @Override
    public void onDropViewInstance(GaldeRioView view) {
        super.onDropViewInstance(view);
        // Results are forwarded again once a new view is created.
        mCallerContext.removeActivityEventListener(mActivityEventListener);
    }

    @ReactProp(name = "src")
    public void setSrc(GaldeRioView view, ReadableArray sources) {
        // Setting the listener before loading lets callbacks raised while loading reach this
        // manager.
        view.setListener(this);
        // The array must hold at least two strings: [a, b] becomes loadDocument(a, b, null, 0),
        // and a shorter array fails in getString.
        view.loadDocument(sources.getString(0), sources.getString(1), null, 0);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onScriptCall(String func, Object param) {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onSaveRequested(String url, boolean quit, ResultCallback callback) {

    }

    @Override
    public void onDocumentChanged() {

    }

    /**
     * As a field initialiser it runs before the constructor body, so it already exists when the
     * constructor registers it.
     */
    private final ActivityEventListener mActivityEventListener = new ActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // The listener is registered before any view exists
            if (galdeRioView == null) {
                return;
            }
            galdeRioView.onActivityResult(requestCode,resultCode,data);
        }

        @Override
        public void onNewIntent(Intent intent) {

        }
    };
}
