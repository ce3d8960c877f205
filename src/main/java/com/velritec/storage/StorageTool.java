/*
 * Gives JavaScript access to folders the user picks through the Storage Access Framework: it
 * requests tree access, lists a folder's entries and copies a document to a local file. A
 * permission request stores its Promise in requestPermissionPromise and launches the picker with
 * REQUEST_CODE_FOR_DIR. The answer arrives later through the activity listener registered in the
 * constructor, which hands it to savePermission to persist the grant and settle that Promise. Only
 * one pending Promise is kept, so a second request started before the first returns replaces it,
 * and the first is never settled.
 */
package com.velritec.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

public class StorageTool extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    static final int REQUEST_CODE_FOR_DIR = 112;
    private Promise requestPermissionPromise;

    public StorageTool(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // 监听用户选择的文件夹
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "StorageTool";
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent intent) {
            savePermission(requestCode, intent);
        }
    };

    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getName());
    }

    /**
     * Streams the source through an 8192-byte buffer until read reports no more bytes; for
     * example, 20000 bytes are written as 8192, 8192 and 3616. On any error both streams are
     * closed quietly and the original exception is rethrown.
     */
    public static String copyFile(Context ctx, Uri srcFile, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = ctx.getContentResolver().openInputStream(srcFile);
            if (in == null) {
                throw new NullPointerException("Invalid input stream");
            }
            out = new FileOutputStream(destFile);

            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            return destFile.getAbsolutePath();
        } catch (Exception e) {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    @ReactMethod
    public void syncFile(String srcUri, String destPath, Promise p) {
        Uri u = StorageHelper.getFile(this.reactContext,srcUri).getUri();
        File destFile = new File(destPath);
        try {
           copyFile(this.reactContext, u, destFile );
           // Resolves with destPath exactly as passed in, not the absolute path that copyFile returns.
           p.resolve(destPath);
        } catch (Exception e) {
            p.reject("err", e.getMessage());
        }
    }

    @ReactMethod
    public void getFiles(final String uri, Promise p) {
        DocumentFile[] files = StorageHelper.getDirectory(this.reactContext,uri).listFiles();
        WritableArray arr = Arguments.createArray();
        for (int i=0; i < files.length; i++) {
            DocumentFile file = files[i];
            WritableMap m = Arguments.createMap();
            m.putString("name", file.getName());
            m.putString("uri", file.getUri().getPath());
            arr.pushMap(m);
        }
        p.resolve(arr);
    }

    @ReactMethod
    public void requestRootStoragePermission(final Promise p) {
        StorageHelper.requestRootPermission(this.reactContext.getCurrentActivity(), REQUEST_CODE_FOR_DIR);
        // The Promise is stored after the picker is launched and stays pending until
        // savePermission sees the matching activity result.
        requestPermissionPromise = p;
    }

    @ReactMethod
    public void requestStoragePermission(final String pUri, final Promise p) {
        StorageHelper.requestPermission(pUri, this.reactContext.getCurrentActivity(), REQUEST_CODE_FOR_DIR);
        requestPermissionPromise = p;
    }

    @ReactMethod
    public void hasRootStoragePermission(final Promise p) {
        p.resolve(StorageHelper.hasRootPermission(this.reactContext));
    }

    public void savePermission(int requestCode, Intent intent) {
        // Results carrying other request codes are ignored, which leaves any pending Promise
        // untouched.
        if (requestCode != REQUEST_CODE_FOR_DIR) {
           return;
        }
        // A cancelled folder picker answers with no intent or no folder: the request resolves null.
        if (intent == null) {
            if (requestPermissionPromise != null) requestPermissionPromise.resolve(null);
            requestPermissionPromise = null;
            return;
        }
        final Uri treeUri = intent.getData();
        if (treeUri == null) {
            if (requestPermissionPromise != null) requestPermissionPromise.resolve(null);
            requestPermissionPromise = null;
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_DIR) {
            // Only the read and write grant bits from the result intent are kept, and taking them
            // as persistable keeps access to the tree after the app restarts. The Promise then
            // resolves with the tree Uri string.
            final int takeFlags = intent.getFlags();
            this.reactContext.getContentResolver().takePersistableUriPermission(treeUri,
                    takeFlags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    if (requestPermissionPromise != null) {
                        requestPermissionPromise.resolve(intent.getDataString());
                        requestPermissionPromise = null;
                    }
        }
    }
}
