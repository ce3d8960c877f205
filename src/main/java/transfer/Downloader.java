package transfer;

import com.priratra.globallibs.business.FileCacheMgr;

import android.net.Uri;

import java.io.File;

import app.media.FileInfo;
import app.util.HttpUtil;
import app.util.UrlUtils;
import callback.Callback;
import callback.UploadCallback;
import core.AppContext;
import core.Logger;

/**
 * Fetches a cloud file into the cache (cacheTempFile_<name>); the callback gets the local path, on
 * the main thread. A local file is put into cloud storage instead and the callback gets its URL.
 */
public class Downloader {
    public void download(FileInfo info, UploadCallback callback) {
        Uri url = info.url;
        if (url != null && !UrlUtils.isHttpUrl(url.toString())) {
            // A local file has nothing to fetch: it goes to cloud storage instead, so the caller
            // (the task uploads) still gets an address the server can read.
            FileCacheMgr.getInstance().upload(url, info, callback);
            return;
        }
        if (url == null) {
            callback.onError("not a cloud file: " + url);
            return;
        }
        File file = new File(AppContext.context.getCacheDir(), "cacheTempFile_" + info.name);
        HttpUtil.downloadFile(url.toString(), file, new Callback<String>() {
            @Override
            public void onSuccess(String path) {
                Logger.postToMain(() -> callback.onSuccess(path));
            }

            @Override
            public void onError(Object error) {
                Logger.postToMain(() -> callback.onError(error));
            }
        });
    }
}
