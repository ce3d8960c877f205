package transfer;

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
 * the main thread. Only http(s) files can be fetched.
 */
public class Downloader {
    public void download(FileInfo info, UploadCallback callback) {
        Uri url = info.url;
        if (url == null || !UrlUtils.isHttpUrl(url.toString())) {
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
