/*
 * Network helpers built on one shared OkHttpClient: asynchronous downloads to a file, text and
 * JSON fetches, and a blocking download through URLConnection. downloadFile carries the async
 * downloads; downloadWithName, downloadToDir and downloadToPath only build its target path, and
 * downloadAndSave wraps it with a temporary cache file. Results arrive through Callback, always as
 * onSuccess or onError and never as a thrown exception.
 */
package app.util;

import core.Logger;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import gb.AppException;
import app.media.FileInfo;
import app.media.FileUtils;
import callback.Callback;
import mb.ErrorCode;
import org.json.JSONException;
import org.json.JSONObject;
import okio.BufferedSink;
import okio.Okio;
import za.Notifier;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * A single client is shared by every request, so all calls use the same connection pool and
     * dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void downloadFile(String url, File file, boolean ignoreCache, Callback<String> callback) {
        Logger.info("downloadFile : " + url);
        // Only a URL starting with "http" goes on; that covers "https" as well, while null or
        // empty input ends in onError(null).
        if (!UrlUtils.isHttpUrl(url)) {
            callback.onError(null);
            return;
        }

        Request request = null;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, and
            // that case also ends in onError(null).
            request = new Request.Builder()
                    .url(url)
                    .build();
        } catch (IllegalArgumentException e) {
            Logger.error(e);
        }

        if (request == null) {
            callback.onError(null);
            return;
        }

        // The call is queued on OkHttp's dispatcher, so both callbacks below run on a background
        // thread and not on the caller's.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Notifier.reportValue("下载错误", e.getMessage());
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // On success the callback receives the path of the written file.
                if (saveResponseToFile(response, file)) {
                    callback.onSuccess(file.getPath());
                } else {
                    callback.onError(null);
                }
            }
        });
    }

    public static void downloadWithName(String url, String name, String fileType, Callback<String> onComplete) {
        downloadToDir(url, name, fileType, true, onComplete);
    }

    public static void downloadToDir(String url, String name, String ext, boolean ignoreCache, Callback<String> onComplete) {
        FileInfo urlInfo = FileUtils.getFileInfoFromPath(url);
        // The target is always in the cache directory: a url ending in "report.pdf" with name "r"
        // and ext "docx" gives "<cache>/r.docx".
        String filePath = FileUtils.getCacheDirPath() + "/";
        if (name == null) {
            name = urlInfo.name;
        }
        if (ext != null) {
            filePath += name + "." + ext;
        } else {
            filePath += urlInfo.getFileName();
        }

        HttpUtil.downloadToPath(url, filePath, ignoreCache, onComplete);
    }

    public static void downloadToPath(String url, String filePath, boolean ignoreCache, Callback<String> onComplete) {
        File file = new File(filePath);
        downloadFile(url, file, ignoreCache, onComplete);
    }

    public static String getMimeType(String fileName) {
        // The first matching extension found anywhere after the first character wins, so checks
        // are in order: "main.wasm.js" gives "application/wasm", and ".htm" also matches ".html".
        if (fileName.indexOf(".wasm") > 0) {
            return "application/wasm";
        } else if (fileName.indexOf(".js") > 0) {
            return "application/javascript";
        } else if (fileName.indexOf(".png") > 0) {
            return "image/png";
        } else if (fileName.indexOf(".css") > 0) {
            return "text/css";
        } else if (fileName.indexOf(".svg") > 0) {
            return "image/svg+xml";
        } else if (fileName.indexOf(".htm") > 0) {
            return "text/html";
        } else {
            return "application/octet-stream";
        }
    }

    public static void getUrlText(String url, Callback<String> callback) {
        Logger.info("getURLTxt:" + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The body is passed to onSuccess whatever the status code, so an error page's
                // text arrives as a success.
                String responseContent = null;
                try {
                    responseContent = response.body().string();
                    Logger.info(responseContent);
                } catch (Exception ex) {
                    callback.onError(ex.getLocalizedMessage());
                    return;
                }
                callback.onSuccess(responseContent);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures give an AppException carrying the network error code instead
                // of a message string.
                callback.onError(new AppException(ErrorCode.NETWORK_ERR.getCode()));
            }
        });
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and an IOException from close is only logged.
        if (closeable == null)
            return;

        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    public static void downloadFile(String url, File file, Callback<String> callback) {
        downloadFile(url, file, true, callback);
    }


    public static void downloadAndSave(String url, String savePath,
                                       boolean forceUpdate, Callback<String> callback) {
        // The download lands in a temporary cache file first, so savePath is written only once a
        // complete, non-empty body has arrived.
        File tempFile = FileUtils.createCacheFile("tmp");
        HttpUtil.downloadFile(url, tempFile, forceUpdate, new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty temporary file counts as failure even though the HTTP download
                        // itself reported success.
                        if (tempFile.length() <= 0) {
                            callback.onError(null);
                            return;
                        }
                        boolean isSuccess = FileUtils.copyFile(tempFile, savePath);
                        tempFile.delete();
                        Logger.info(tempFile.getAbsolutePath());
                        Logger.info(savePath);
                        if (isSuccess) {
                            // Success reports null rather than a path; the caller already knows
                            // savePath.
                            callback.onSuccess(null);
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        callback.onError(error);
                    }
                });
    }

    public static boolean saveResponseToFile(Response response, File file) {
        Logger.info("saveResponse2File");
        // Any status other than 200, including redirects that OkHttp did not follow, is a failure,
        // and the response is closed here because its body is never read.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            Notifier.reportValue("下载错误", "code!=200");
            response.close();
            return false;
        }

        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            // writeAll copies the whole body into the file, replacing any earlier contents.
            bufferedSink.writeAll(response.body().source());
        } catch (Exception e) {
            Notifier.reportValue("下载错误", e.getMessage());
            Logger.error(e);
            return false;
        } finally {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return true;
    }

    /**
     * Runs on the caller's thread and blocks until the whole body has been read, so it must not be
     * called from the UI thread.
     */
    public static void downloadBlocking(String source, String target) {
        Logger.info("HttpUtil.download:" + source);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            // The data is written to "<target>_downloading" and renamed only at the end, so the
            // target path never holds a partly written file; a leftover temp file from an earlier
            // run is deleted first.
            String tempTarget = target + "_downloading";
            File tempFile = new File(tempTarget);
            if (tempFile.exists())
                tempFile.delete();

            File destFile = new File(target);
            in = new URL(source).openConnection().getInputStream();
            out = new FileOutputStream(tempTarget);
            // 循环读取流
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

            tempFile.renameTo(destFile);
            Logger.info("move sucessed : " + target + ", size:" + destFile.length());

        } catch (Exception e) {
            Notifier.reportValue("下载错误", e.getMessage());
            Logger.error(e);
        } finally {
            // Both streams are closed on every path, and closeQuietly skips the one that was never
            // opened.
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    public static void getJson(String url, Callback<JSONObject> callback) {
        getUrlText(url, new Callback<String>() {
            @Override
            public void onSuccess(String value) {
                JSONObject json = null;
                try {
                    // Text that is not valid JSON is logged and onSuccess is still called, with a
                    // null object.
                    json = new JSONObject(value);
                } catch (JSONException e) {
                    Logger.error(e);
                }
                callback.onSuccess(json);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }
}
