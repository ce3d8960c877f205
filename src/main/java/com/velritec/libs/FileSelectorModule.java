/*
 * A React Native module that holds one chosen file in selectedFile and lets JavaScript pick it,
 * read its size, upload it, or open it for editing. openFilePath, recvShareFile and selectFile
 * each replace selectedFile, recvShareFile taking the URI that ShareFileModule stored from an
 * incoming intent. The other calls read whatever was stored last, so a selection call is expected
 * to come before them. Results go back through the Promise passed in from JavaScript.
 */
package com.velritec.libs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.business.FileCacheMgr;
import com.priratra.globallibs.business.OfficeEditorLauncher;

import java.util.List;

import core.Logger;

import app.media.FileInfo;
import app.media.FileUtils;

import callback.ResultCallback;
import callback.UploadCallback;

import picker.PickerManager;

import wb.StringFormatter;

import app.dialog.ToastUtil;

public class FileSelectorModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    /**
     * Shared state across calls, where null means nothing is chosen; selectFile resets it before
     * picking.
     */
    private FileInfo selectedFile = null;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, the upper bound for any upload.
     */
    private final static int FILESIZE_MAX_LIMIT = 100 * 1024 * 1024;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; larger files need isvip in checkFilesize.
     */
    private final static int FILESIZE_NEED_VIP = 10 * 1024 * 1024;
    public FileSelectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // 为 JavaScript 模块命名，这个名字将用于在 JS 中引用该模块
        return "FileSelectorModule";
    }

    /**
     * Returns a message to show, or null when the upload may go ahead. Both comparisons are
     * strict, so a file of exactly 100 MB passes. The hard limit is tested first: a 150 MB file
     * gets the 100 MB message even for a VIP, while a 50 MB file is refused only when isvip is
     * false. It reads selectedFile without a null test, so the caller checks that first.
     */
    private String checkFilesize(boolean isvip) {
        // 大于100MB，不支持
        if (selectedFile.size > FILESIZE_MAX_LIMIT) {
            return StringFormatter.fileSizeLimitMessage(100);
        }
        // 未付费，已超过10MB
        if (!isvip && selectedFile.size > FILESIZE_NEED_VIP) {
            return StringFormatter.vipFileSizeMessage(10);
        }
        return null;
    }

    @ReactMethod
    public void getSelectedFileSize(Promise promise) {
        // With no selection this resolves 0 instead of rejecting.
        if (selectedFile == null) {
            promise.resolve(0);
            return;
        }
        promise.resolve(selectedFile.size);
    }

    @ReactMethod
    public void openFilePath(String word_path, Promise promise) {
        selectedFile = FileUtils.getFileInfoFromPath(word_path);
        promise.resolve(selectedFile.toJsonString());
    }

    @ReactMethod
    public void recvShareFile(Promise promise) {
        selectedFile = FileUtils.getFileInfo(ShareFileModule.shareUri);
        Logger.runOnMain(() -> {
            // 切到主线程中返回
            promise.resolve(selectedFile.toJsonString());
        });
    }

    @ReactMethod
    public void selectFile(int requestCode, int resultCode, Promise promise) {
        // Clearing first means an empty pick leaves no earlier file behind for a later upload.
        selectedFile = null;

        AppCompatActivity activity = (AppCompatActivity) getReactApplicationContext().getCurrentActivity();
        activity.runOnUiThread(() -> {
            PickerManager.getInstance().pickFiles(activity, requestCode, resultCode, new ResultCallback<List<FileInfo>>() {
                @Override
                public void onSuccess(List<FileInfo> files) {
                    if (files == null || files.isEmpty()) {
                        // Nothing picked (or a refused permission): no file.
                        promise.resolve(null);
                        return;
                    }
                    // Only the first picked file is kept.
                    selectedFile = files.get(0);
                    Logger.runOnMain(() -> {
                        resolveFirstFile(promise);
                    });
                }

                private void resolveFirstFile(Promise promise) {
                    promise.resolve(selectedFile.toJsonString());
                }
            });
        });
    }

    @ReactMethod
    public void uploadSelectedFile(int writerType, boolean isVIP, Promise promise) {
        if (selectedFile == null) {
            // Rejects with an empty code and message.
            promise.reject("", "");
            return;
        }
        // The size check runs before the upload call, so a rejected file is never passed to uploadFromUri.
        String err = checkFilesize(isVIP);
        if (err != null) {
            promise.reject("", err);
            return;
        }

        // The callback reads selectedFile again when it fires, so the size reported is that of
        // whatever is selected at that moment.
        FileCacheMgr.getInstance().uploadFromUri(selectedFile.url, new UploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                WritableMap map = Arguments.createMap();
                map.putString("fileurl", fileUrl);
                // After checkFilesize the size is at most 104,857,600, well inside int range.
                map.putInt("filesize", (int)selectedFile.size);
                promise.resolve(map);
            }

            @Override
            public void onError(Object errmsg) {
                promise.reject("", "");
            }
        });
    }

    @ReactMethod
    public void getInAppBySelectedFile(Promise promise) {
        OfficeEditorLauncher.getInstance().openDocumentForEdit(selectedFile.getPath(), "edit", new ResultCallback<String>() {
            @Override
            public void onError(Object object) {
                ToastUtil.showServerError(object);
                // A failure shows a toast and resolves null, so JavaScript sees a null result
                // rather than a rejection.
                promise.resolve(null);
            }

            @Override
            public void onSuccess(String suffix) {
                promise.resolve(suffix);
            }
        });
    }

}
