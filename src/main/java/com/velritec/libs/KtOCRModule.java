/*
 * Gives React Native a method, ocr, that opens the OCR screen and resolves the caller's promise
 * with true when a usable result comes back and false otherwise. ocr picks a title from the type,
 * reads the picker's save directory and needs the current activity to be an AppCompatActivity. It
 * then registers a result callback under a fixed key, asks for camera permission, and starts
 * OcrActivityV2 with that launcher only if permission is granted. The callback branches on the
 * result code: text results are saved to a .txt file and shown in a viewer, and the other known
 * codes only log the returned Uri.
 */
package com.velritec.libs;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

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

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.obtevel.ocrlibs_kt.common.ServiceRegistry;

import app.media.FileUtils;

import java.io.File;
import java.util.ArrayList;

import picker.PickerManager;

import lb.PermissionUtils;

import com.priratra.globallibs.ui.UiUtils;
import com.prilevio.word.R;

public final class KtOCRModule extends ReactContextBaseJavaModule {
    public KtOCRModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "KtOCRModule";
    }

    @ReactMethod
    public final void ocr(final int mode, final int type, Promise promise) {

        // The title is used only as the base name of the saved text file. Types 100 and 105 have
        // their own strings, and any other type gets the default one.
        final String title;
        switch (type) {
            case 100:
                title = UiUtils.getStringRes(R.string.ocr_kt_title_text);
                break;
            case 105:
                title = UiUtils.getStringRes(R.string.ocr_kt_title_note);
                break;
            default:
                title = UiUtils.getStringRes(R.string.ocr_kt_title_default);
        }

        final String saveDir = PickerManager.getInstance().getSaveDir();
        Activity currentActivity = getCurrentActivity();
        // An activity that is not an AppCompatActivity counts as absent, because the launcher is
        // registered on its ActivityResultRegistry. The promise then resolves false and nothing is
        // launched.
        if (!(currentActivity instanceof AppCompatActivity)) {
            currentActivity = null;
        }
        if (currentActivity == null) {
            promise.resolve(false);
            return;
        }
        final AppCompatActivity activity = (AppCompatActivity)
                currentActivity;
        // Registering through the registry with an explicit key, rather than
        // registerForActivityResult, lets this run inside a bridge call long after the activity
        // was created.
        final ActivityResultLauncher<Intent> launcher = activity.getActivityResultRegistry().register("com.velritec.kt_ocr_result", new StartActivityForResult(), (ActivityResult result) -> {
                Intent intent = result.getData();
                if (intent != null) {
                    // Codes 100 and 105 carry recognised text plus image Uris. Codes 101, 102, 104
                    // and 106 carry a single Uri in OcrResultUri, which is only logged before
                    // resolving true. Any other code, or a missing extra, falls through to resolve
                    // false.
                    switch (result.getResultCode()) {
                        case 100:
                        case 105:
                            String resultString = intent.getStringExtra("OcrResultString");
                            if (resultString == null)
                                break;
                            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra("OcrImageUris");
                            if (imageUris == null)
                                break;
                            ServiceRegistry.log(resultString);
                            // The text file goes into the same saveDir that was passed to the OCR
                            // screen. Its name comes from the title, with a txt extension.
                            String textPath = FileUtils.uniqueFilePath(saveDir, title, "txt");
                            FileUtils.writeStringToPath(textPath, resultString);
                            File textFile = new File(textPath);
                            OcrTextViewActivity.Companion.launch(activity, textFile, imageUris);
                            promise.resolve(true);
                            return;
                        case 106:
                        case 104:
                            Uri pdfUri = intent.getParcelableExtra("OcrResultUri");
                            if (pdfUri == null)
                                break;
                            ServiceRegistry.log(pdfUri.toString());
                            promise.resolve(true);
                            return;
                        case 102:
                            Uri xlsxUri = intent.getParcelableExtra("OcrResultUri");
                            if (xlsxUri == null)
                                break;
                            ServiceRegistry.log(xlsxUri.toString());
                            promise.resolve(true);
                            return;
                        case 101:
                            Uri docxUri = intent.getParcelableExtra("OcrResultUri");
                            if (docxUri == null)
                                break;
                            ServiceRegistry.log(docxUri.toString());
                            promise.resolve(true);
                            return;
                    }

                }
                // Cancelled, or a result without its extras.
                promise.resolve(false);
        });
        // If permission is denied, the promise resolves false and the launcher registered above is
        // never launched.
        PermissionUtils.requestCameraPermission(activity, granted -> {
            if (!granted) {
                promise.resolve(false);
                return;
            }
            // The result of this launch comes back to the callback registered above, which settles
            // the promise.
            OcrActivityV2.Launcher.startWithSaveDir(activity, mode, type, saveDir, launcher);
        });
    }
}
