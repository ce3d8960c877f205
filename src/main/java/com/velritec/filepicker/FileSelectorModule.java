/*
 * Exposes a React Native module that picks, receives or opens a single file, keeps it in
 * selectedFile, and later reports its size or uploads it. selectFile, recvShareFile and
 * openFilePath each overwrite selectedFile, so getSelectedFileSize and uploadSelectedFile act on
 * whichever of them ran last. An upload runs three checks in order: the hard size cap, the non-VIP
 * cap, then the XML entry check. Only then is the file's url handed to FileCacheMgr, and the
 * promise resolves with a map of the returned url and the size.
 */
package com.velritec.filepicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.prilevio.word.R;
import com.velritec.fileext.ShareFileModule;
import com.priratra.globallibs.business.FileCacheMgr;

import app.media.FileInfo;
import app.media.FileUtils;

import app.util.DocumentChecker;

import core.Logger;

import java.util.List;

import callback.ResultCallback;
import callback.ResultDispatcher;
import callback.UploadCallback;

import wb.StringFormatter;

import picker.PickerManager;

public class FileSelectorModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public FileSelectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript finds the module under this exact string through NativeModules, so renaming
        // it breaks every JS caller.
        return "FileSelectorModule";
    }
    /**
     * Shared state for all the bridge methods below; it is null until a pick, share or path call
     * sets it.
     */
    private FileInfo selectedFile = null;

    @ReactMethod
    public void selectFile(int pickType,int pickLimit, Promise promise){
        // Cleared before the picker opens, so a cancelled or empty pick leaves no stale file:
        // getSelectedFileSize then resolves 0 and uploadSelectedFile rejects.
        selectedFile = null;
        final AppCompatActivity currentActivity = (AppCompatActivity) getReactApplicationContext().getCurrentActivity();
        // React methods run off the main thread, so the picker UI is started through
        // runOnUiThread.
        currentActivity.runOnUiThread(() ->
                PickerManager.getInstance().pickFiles(currentActivity, pickType,pickLimit, new ResultCallback<List<FileInfo>>() {
                    @Override
                    public void onSuccess(List<FileInfo> selectedFiles) {
                        // A null (refused permission) or empty list resolves null: no file.
                        if (selectedFiles == null || selectedFiles.isEmpty()) {
                            promise.resolve(null);
                            return;
                        }
                        // Only the first file is kept, even when pickLimit allows more than one.
                        selectedFile = selectedFiles.get(0);
                        Logger.runOnMain(() -> {
                            resolveFirstFile(promise);
                        });
                    }

                    private void resolveFirstFile(Promise promise) {
                        promise.resolve(selectedFile.toJsonString());
                    }

                    @Override
                    public void onError(Object data) {
                        ResultDispatcher.dispatch(this, data);
                    }
                })
        );
    }

    @ReactMethod
    public void recvShareFile(Promise promise){
        // Reads the URI that ShareFileModule holds in a static field, then resolves on the main
        // thread.
        selectedFile = FileUtils.getFileInfo(ShareFileModule.shareUri);
        Logger.runOnMain(() -> {
            promise.resolve(selectedFile.toJsonString());
        });
    }
    @ReactMethod
    public void openFilePath(String path, Promise promise){
        // Resolves on the calling thread, unlike the share path, which resolves through
        // Logger.runOnMain.
        selectedFile = FileUtils.getFileInfoFromPath(path);
        promise.resolve(selectedFile.toJsonString());
    }

    @ReactMethod
    public void getSelectedFileSize(Promise promise) {
        if(selectedFile == null) {
            promise.resolve(0);
            return;
        }
        promise.resolve(selectedFile.size);
    }

    /**
     * 文件大小上限
     */
    private static final int FILESIZE_MAX_LIMIT = 1024 *1024 * 100;
    /**
     * 非VIP用户文件大小限制
     */
    private static final int FILESIZE_NEED_VIP = 1024*1024*10;

    /**
     * 检查文件大小
     * @param vip 是否VIP用户
     * @return 错误信息，null表示通过
     */
    private String checkFilesize(boolean vip){
        // The cap is 1024 * 1024 * 100 = 104,857,600 bytes. The comparison is strict, so a file of
        // exactly that size passes.
        if(selectedFile.size > FILESIZE_MAX_LIMIT)
            return StringFormatter.fileSizeLimitMessage(100);
        // Non-VIP cap is 10,485,760 bytes. For example, a 20 MiB file passes the first check; it
        // returns the VIP message when vip is false and null when vip is true.
        if(!vip && selectedFile.size > FILESIZE_NEED_VIP)
            return StringFormatter.vipFileSizeMessage(10);
        return null;
    }

    @ReactMethod
    public void uploadSelectedFile(int limit, boolean vip, Promise promise){
        if(selectedFile == null){
            // No file selected rejects with an empty code and an empty message.
            promise.reject("","");
            return;
        }

        String msg = checkFilesize(vip);
        if(msg != null) {
            promise.reject("", msg);
            return;
        }
        // Runs only after both size checks pass, so an oversized file never reaches the XML check.
        if(DocumentChecker.hasLargeXmlEntry(selectedFile)) {
            promise.reject("", StringFormatter.formatRes(R.string.msg_filesize_xml_limit));
            return;
        }

        // The upload is asynchronous, and the callbacks read selectedFile when it finishes, not
        // when it starts.
        FileCacheMgr.getInstance().uploadFromUri(selectedFile.url, new UploadCallback(){
            @Override
            public void onSuccess(String fileURL) {
                WritableMap res = Arguments.createMap();
                res.putString("fileurl",fileURL);
                // The int cast cannot overflow, because checkFilesize has already capped the size
                // at 104,857,600 bytes.
                res.putInt("filesize",(int)selectedFile.size);
                promise.resolve(res);
            }

            @Override
            public void onError(Object data) {
                promise.reject("", "");
            }

            @Override
            public void onProgress(float progess) {
                // Progress goes to the default handler. The promise settles only on success
                // or error.
                UploadCallback.super.onProgress(progess);
            }
        });
    }
}
