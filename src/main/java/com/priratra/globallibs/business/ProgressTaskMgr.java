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
     * @param f           回调
     */
    public void runWithProgress(final Activity activity, final String url, final String filePath, final int sucMsgResId, final ResultCallback<Object> f) {
        Callback<String> callback = new Callback<String>() {

            @Override
            public void onSuccess(String res) {
                // On success, waits 1 s, then shows sucMsgResId and calls f.onSuccess(null).
                Logger.runDelayed(1000, () -> finishWithSuccess(activity, sucMsgResId, f));
            }

            @Override
            public void onError(Object message) {
                // On failure, waits 0.5 s, then shows the generic failed message and forwards the
                // error.
                Logger.runDelayed(500, () -> finishWithFailure(activity, f, message));
            }
        };
        HttpUtil.downloadAndSave(url, filePath, false, callback);
    }

    private static void finishWithFailure(Activity activity, ResultCallback f, Object error) {
        ToastUtil.showResWithContext(activity, R.string.editor_failed_msg);
        // f may be null. The toast is shown regardless.
        if (null != f) {
            f.onError(error);
        }
    }

    private static void finishWithSuccess(Activity activity, int sucMsgResId, ResultCallback f) {
        ToastUtil.showResWithContext(activity, sucMsgResId);
        if (null != f) {
            f.onSuccess(null);
        }
    }
}
