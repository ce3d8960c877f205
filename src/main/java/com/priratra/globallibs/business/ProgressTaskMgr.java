/*
 * Downloads a URL to a file and reports the outcome with a toast and an optional callback. The
 * finish is delayed: 1 s before the success toast and callback, 0.5 s before the failure toast and
 * error callback. The finishing steps are static helpers that need only the activity, the message
 * and the callback.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import callback.Callback;
import callback.ResultCallback;
import core.Logger;
import com.prilevio.word.R;
import app.dialog.ToastUtil;
import app.util.HttpUtil;

public class ProgressTaskMgr {
    private static ProgressTaskMgr instance;

    public ProgressTaskMgr() {

    }

    public static ProgressTaskMgr getInstance() {
        if (instance == null) {
            instance = new ProgressTaskMgr();
        }
        return instance;
    }

    /**
     * 下载文件，完成后提示并回调。
     *
     * @param activity    用于显示提示的Activity
     * @param url         下载的地址
     * @param filePath    下载的到的文件路径
     * @param sucMsgResId 成功时候提示
     * @param callback    回调
     */
    public void runWithProgress(final Activity activity, final String url, final String filePath, final int sucMsgResId, final ResultCallback<Object> callback) {
        Callback<String> downloadCallback = new Callback<String>() {

            @Override
            public void onSuccess(String res) {
                // On success, waits 1 s, then shows sucMsgResId and calls callback.onSuccess(null).
                Logger.runDelayed(1000, () -> finishWithSuccess(activity, sucMsgResId, callback));
            }

            @Override
            public void onError(Object message) {
                // After 0.5 s the fixed editor_failed_msg toast is shown and the error is passed
                // on unchanged.
                Logger.runDelayed(500, () -> finishWithFailure(activity, callback, message));
            }
        };
        HttpUtil.downloadAndSave(url, filePath, false, downloadCallback);
    }

    private static void finishWithFailure(Activity activity, ResultCallback callback, Object error) {
        ToastUtil.showResWithContext(activity, R.string.editor_failed_msg);
        // callback may be null. The toast is shown regardless.
        if (null != callback) {
            callback.onError(error);
        }
    }

    /**
     * As on failure, a null callback is skipped after the toast, and success passes null as the
     * result.
     */
    private static void finishWithSuccess(Activity activity, int sucMsgResId, ResultCallback callback) {
        ToastUtil.showResWithContext(activity, sucMsgResId);
        if (null != callback) {
            callback.onSuccess(null);
        }
    }
}
