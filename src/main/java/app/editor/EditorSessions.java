/*
 * Persists editor sessions in PreferenceStore and offers helpers around them. The last open
 * session is spread over four keys: storeSession writes them, getLastSession reads them back with
 * the URL wrapped by toLastOpenKey, and clearSessions drops the URL key. A JSON array under
 * LATEST_SESSIONS_KEY holds a capped history that recordSession appends to and getRecentSessions
 * filters by age, both reading it through loadSessionArray.
 */
package app.editor;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import core.Logger;
import core.PreferenceStore;

import app.media.CompressOptions;
import app.media.FileUtils;
import app.media.ImageCompressor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.UrlUtils;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorSessions {

    public static final String SESSION_KEY = "GaldeRioView_SESSION";
    public static final String LATEST_SESSIONS_KEY = "GaldeRioView_LATEST_SESSIONS";
    public static final String FILENAME_KEY = "GaldeRioView_FILENAME_SESSION";
    public static final String SAVEPATH_KEY = "GaldeRioView_SAVEPATH_SESSION";
    public static final String FILESIZE_KEY = "GaldeRioView_FILESIZE_SESSION";

    public static void storeSession(String url, String filename, String savePath, int filesize) {
        Logger.log("storeSession");
        // The writes are handed to Logger.runInBackground; filesize is stored as its decimal
        // string, e.g. 2048 becomes "2048".
        Logger.runInBackground(() -> {
            PreferenceStore.putExpiring(SESSION_KEY, url, AppConfig.sessionExpireSeconds);
            PreferenceStore.putString(FILENAME_KEY, filename);
            PreferenceStore.putString(SAVEPATH_KEY, savePath);
            PreferenceStore.putString(FILESIZE_KEY, "" + filesize);
        });
    }

    /**
     * Only the URL key is removed; filename, path and size stay stored, but getLastSession returns
     * null once the URL is empty.
     */
    public static void clearSessions() {
        Logger.log("clearSession");
        PreferenceStore.remove(SESSION_KEY);
    }

    // 定义一个方法，用于从Intent中获取Uri列表
    public static List<Uri> getUrisFromIntent(Intent intent) {
        // 判断Intent中是否有多个数据
        if (intent.getClipData() == null) {
            // 如果没有，返回只有一个数据的列表
            return Collections.singletonList(intent.getData());
        } else {
            // 如果有，遍历所有数据，加入列表中
            ClipData clipData = intent.getClipData();
            List<Uri> uris = new ArrayList<>(clipData.getItemCount());
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
            return uris;
        }
    }

    /**
     * Returns {last_open:url, filename, savePath, filesize}, or null when the stored URL or
     * filename is empty; savePath and filesize are not checked.
     */
    public static String[] getLastSession() {
        String session = PreferenceStore.getString(SESSION_KEY);
        if (UrlUtils.isEmpty(session)) {
            return null;
        }
        String filename = PreferenceStore.getString(FILENAME_KEY);
        if (UrlUtils.isEmpty(filename)) {
            return null;
        }
        String savePath = PreferenceStore.getString(SAVEPATH_KEY);
        String filesize = PreferenceStore.getString(FILESIZE_KEY);
        return new String[]{toLastOpenKey(session), filename, savePath, filesize};
    }

    public static List<JSONObject> getRecentSessions() {
        JSONArray stored = loadSessionArray();
        List<JSONObject> recent = new ArrayList<>();

        // Walks the array from its end, so the newest entries, which recordSession appends last,
        // come first in the result.
        for (int i = stored.length() - 1; i >= 0; --i) {
            try {
                JSONObject item = stored.getJSONObject(i);
                // ctime is in seconds; a missing ctime reads as 0 and the entry is dropped as too
                // old. Example: with a limit of 86400 and ctime 3600 seconds ago, the entry is
                // kept.
                long ctime = item.optLong("ctime");
                var now = System.currentTimeMillis() / 1000;
                var seconds = now - ctime;
                if (seconds <= AppConfig.sessionExpireSeconds) {
                    recent.add(item);
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        return recent;
    }

    /**
     * Never returns null: a missing, empty or unparsable stored value yields an empty array, which
     * recordSession then overwrites with its new list.
     */
    private static JSONArray loadSessionArray() {
        var persisted = PreferenceStore.getString(LATEST_SESSIONS_KEY);
        if (UrlUtils.isEmpty(persisted)) {
            return new JSONArray();
        }
        JSONArray sessions = new JSONArray();
        try {
            sessions = new JSONArray(persisted);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return sessions;
    }

    public static void recordSession(String url, int dtype) {
        if (url.contains("/assets/office_editor/pdf/web/viewer.html")) {
            return;
        }

        JSONObject entry = new JSONObject();
        try {
            entry.put("editorurl", url);
            entry.put("doctype", dtype);
            entry.put("ctime", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            Logger.error(e);
            return;
        }

        JSONArray sessions = loadSessionArray();
        // Caps the history at 100 entries by dropping the oldest at index 0 before appending;
        // identical URLs are not merged, so reopening a document adds another entry.
        if (sessions.length() >= 100) {
            sessions.remove(0);
        }
        sessions.put(entry);

        String json = sessions.toString();
        Logger.log(json);
        PreferenceStore.putString(LATEST_SESSIONS_KEY, json);
    }

    /**
     * Prefix round trip: toLastOpenKey("a.docx") gives "last_open:a.docx", and stripLastOpenPrefix
     * turns it back into "a.docx"; unprefixed strings come back unchanged.
     */
    public static String toLastOpenKey(String url) {
        return "last_open:" + url;
    }

    public static boolean isLastOpenKey(String key) {
        return key.startsWith("last_open:");
    }

    public static String stripLastOpenPrefix(String url) {
        if (isLastOpenKey(url)) {
            return url.substring("last_open:".length());
        }
        return url;
    }

    /**
     * Type 1 maps to green, 2 to red, and every other value to blue.
     */
    public static String docTypeColor(int docType) {
        if (docType == 1) {
            // 绿色
            return "#40865C";
        } else if (docType == 2) {
            // 红色
            return "#AA5252";
        }
        // default blue
        return "#446995";
    }

    /**
     * Only URIs recognised as images are compressed with the given options and returned, in input
     * order; other URIs are left out.
     */
    public static Uri[] prepareUris(List<Uri> uriList, CompressOptions options, Context ctx) {
        List<Uri> resultUriList = new ArrayList<>();

        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);

            if (ImageCompressor.isImageUri(uri, ctx)) {
                Uri compressed = ImageCompressor.compressAndSave(uri, FileUtils.getFileInfo(uri), options);
                resultUriList.add(compressed);
            }
        }

        // 将压缩后的图片Uri列表转换为数组
        return resultUriList.toArray(new Uri[0]);
    }

    /**
     * Accepts only Android 8.0 (API 26) or later, where getCurrentWebViewPackage exists, with a
     * WebView package whose major version is at least 103.
     */
    public static boolean isWebViewSupported() {
        // 获取Android版本号
        int androidVersion = Build.VERSION.SDK_INT;

        // 判断Android版本是否小于8.0（Oreo），如果小于则返回false
        if (androidVersion < Build.VERSION_CODES.O) {
            return false;
        }

        // 获取当前使用的WebView的packageinfo对象
        PackageInfo webViewPackage = WebView.getCurrentWebViewPackage();

        // 如果packageinfo对象为空，返回false
        if (webViewPackage == null) {
            return false;
        }

        // 获取WebView的版本号字符串
        String webViewVersion = webViewPackage.versionName;
        Logger.log("webViewVersion = " + webViewPackage.packageName + "." + webViewVersion);
        // The major version is the part before the first dot, e.g. "103.0.5060.71" gives 103 and
        // passes, while "96.0.4664.104" gives 96 and fails.
        String[] webViewVersionArray = webViewVersion.split("\\.");
        // 获取第一个板块，移除点
        String firstPart = webViewVersionArray[0];
        int webViewVersionInt = Integer.parseInt(firstPart);

        // 判断WebView的主版本号是否大于等于103
        // 如果满足条件则返回true，否则返回false
        return webViewVersionInt >= 103;
    }
}
