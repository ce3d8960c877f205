package com.velritec.libs;

import activityresult.ActivityResult;
import activityresult.ActivityResultLauncher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.obtevel.ocrlibs_kt.ui.activity.OcrActivityV2;
import com.obtevel.ocrlibs_kt.ui.activity.OcrTextViewActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import contract.StartActivityForResult;

import core.ServiceRegistry;

import fileutil.FileUtil;

import java.io.File;
import java.util.ArrayList;

import modules.ModuleManager;

import permission.PermissionCallbackHandler;

import resources.ResourceHelper;
import bb.ResStrings;

/**
 * React Native bridge module that opens the OCR screen and handles its result.
 */
public final class KtOCRModule extends ReactContextBaseJavaModule {
    public KtOCRModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by exactly this name.
        return "KtOCRModule";
    }

    @ReactMethod
    public final void ocr(final int mode, final int type, Promise promise) {

        switch (type) {
            case 100:
                ResourceHelper.getString(ResStrings.ocrTitleText);
                break;
            case 105:
                ResourceHelper.getString(ResStrings.ocrTitleNote);
                break;
            default:
                ResourceHelper.getString(ResStrings.ocrTitleDefault);
        }

        // Taken before launching. The OCR screen receives it, and text results are written under
        // it.
        final String oldDir = ModuleManager.getInstance().getWorkDir();
        Activity currentActivity = getCurrentActivity();
        // Only an AppCompatActivity exposes the ActivityResultRegistry used below, so any other
        // host returns here.
        if (!(currentActivity instanceof AppCompatActivity)) {
            currentActivity = null;
        }
        if (currentActivity == null) {
            return;
        }
        final AppCompatActivity activity = (AppCompatActivity)
                currentActivity;
        // Registering on the registry with a fixed key, instead of registerForActivityResult,
        // allows registration after the activity has started. The callback runs when OcrActivityV2
        // finishes.
        final ActivityResultLauncher launcher = activity.getActivityResultRegistry().register("com.velritec.kt_ocr_result", new StartActivityForResult(), (ActivityResult result) -> {
                Intent intent = result.getData();
                if (intent != null) {
                    // Only these result codes resolve the promise, and only when their extras are
                    // present. Codes 100 and 105 carry text plus image URIs. The others carry a
                    // single result URI.
                    switch (result.getResultCode()) {
                        case 100:
                        case 105:
                            String resultString = intent.getStringExtra("OcrResultString");
                            if (resultString == null)
                                break;
                            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("OcrImageUris");
                            if (parcelableArrayListExtra == null)
                                break;
                            String result1 = ResourceHelper.getString(ResStrings.ocrTitleText);
                            ServiceRegistry.log(resultString);
                            // The text is saved as a .txt file in the work directory, named from
                            // the text title string. It is then shown together with the source
                            // images.
                            String newDir = FileUtil.buildPath(oldDir, result1, "txt");
                            FileUtil.writeText(newDir, resultString);
                            File sharedFile = new File(newDir);
                            OcrTextViewActivity.Companion.start(activity, sharedFile, parcelableArrayListExtra);
                            promise.resolve(Boolean.valueOf(true));
                            return;
                        case 106:
                        case 104:
                            Uri ocrTextUri = (Uri) intent.getParcelableExtra("OcrResultUri");
                            if (ocrTextUri == null)
                                break;
                            ServiceRegistry.log(ocrTextUri.toString());
                            promise.resolve(Boolean.valueOf(true));
                            return;
                        case 102:
                            Uri icUri = (Uri) intent.getParcelableExtra("OcrResultUri");
                            if (icUri == null)
                                break;
                            ServiceRegistry.log(icUri.toString());
                            promise.resolve(Boolean.valueOf(true));
                            return;
                        case 101:
                            Uri bcUri = (Uri) intent.getParcelableExtra("OcrResultUri");
                            if (bcUri == null)
                                break;
                            ServiceRegistry.log(bcUri.toString());
                            promise.resolve(Boolean.valueOf(true));
                    }

                }
        });
        // The OCR screen opens only after permission is granted. A denial ends the call here.
        PermissionCallbackHandler.request(activity, p -> {
            if (!p) return;
            OcrActivityV2.Companion.start(activity, mode, type, oldDir, launcher);
        });
    }
}
