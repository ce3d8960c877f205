/*
 * Turns a document path into a URL for an in-app editor or viewer and hands it to a callback.
 * openDocument picks the route from AppConfig.useWpsEditor: either the server-built URL from
 * openWpsEditor, or resolveViewerUrl, which answers PDFs with a local viewer URL and otherwise
 * asks requestEditorUrl for parameters and appends them to the editor page. The editor route
 * relies on the static host, taken from the user info the first time it is needed, and
 * openWithDownloadUrl leaves the last download URL in a static field.
 */
package com.priratra.globallibs.business;

import app.editor.EditorSessions;
import app.media.DocTypes;
import app.util.UrlUtils;
import core.AppContext;
import core.Logger;
import config.AppConfig;
import callback.Callback;
import callback.ResultCallback;
import network.HttpClient;

import java.util.Iterator;

import org.json.JSONObject;

public class OfficeEditorLauncher {

    private static OfficeEditorLauncher instance;
    public static String lastDownloadUrl;

    public void openDocumentForEdit(String filePath, String openAction, ResultCallback<String> callback) {
        openDocument(filePath, openAction, true, callback);
    }

    public static OfficeEditorLauncher getInstance() {
        if (instance == null) {
            instance = new OfficeEditorLauncher();
            Logger.isDebugMode();
        }
        return instance;
    }

    // 判断 WPS 编辑器是否可用
    private boolean canUseEditor() {
        if (!EditorSessions.isWebViewSupported()) {
            return false;
        }
        // Needs both WebView support and AppConfig.editorEnabled; only the PDF branch of
        // resolveViewerUrl consults this.
        return AppConfig.editorEnabled;
    }

    String getUserId() {
        if (AccountManager.getInstance().isUserLoggedIn()) {
            // Uses AppContext's uid when logged in, not the userId in AccountManager's user info,
            // and the device id otherwise.
            return String.valueOf(AppContext.getUid());
        }
        return AppContext.getDeviceId();
    }

    private static boolean useDevHost;

    static String host;

    public static boolean isDebugHost() {
        if (!Logger.isDebugMode()) {
            return false;
        }

        // Outside debug mode the dev flag is ignored.
        return useDevHost;
    }

    public static String getHost(String url) {
        if (isDebugHost()) {
            return "192.168.50.244";
        }

        // Normally the host part of the given URL, as UrlUtils.getHost extracts it.
        return UrlUtils.getHost(url);
    }

    void openEditor(String filePath, String openAction, boolean edit, ResultCallback<String> callback) {
        ApiClient.getInstance().requestEditorUrl(host, filePath, getUserId(), openAction,
                new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // A null reply is reported as an error with a null message.
                        if (data == null) {
                            callback.onError(null);
                            return;
                        }
                        String editorUrl = "http://{host}/assets/office_editor/editor_inapp.html".replace("{host}", getHost(host));
                        Iterator<String> keys = data.keys();

                        StringBuilder params = new StringBuilder("?env=android");
                        // openAction is appended without encoding, and each part ends with &, so
                        // the finished URL keeps a trailing &.
                        params.append("&action=" + openAction + "&");

                        int type = DocTypes.getType(filePath);
                        // Type 7 is the PDF case in resolveViewerUrl and is made editable here
                        // even when edit is false.
                        if (edit || type == 7) {
                            params.append("iseditable=1&");
                        }

                        if (AppConfig.editorMode == 1) {
                            params.append("editormode=1&");
                        }

                        // Each key of the reply becomes a query pair with its value encoded.
                        // Example: action view, edit false, a non-PDF file, editorMode 0 and reply
                        // {t: x} give ?env=android&action=view&t=x&.
                        while (keys.hasNext()) {
                            String kv = keys.next();
                            String value = data.optString(kv, "");
                            params.append(kv).append("=").append(HttpClient.encode(value)).append("&");
                        }

                        editorUrl += params;
                        callback.onSuccess(editorUrl);
                    }

                    @Override
                    public void onError(Object errMsg) {
                        callback.onError(errMsg);
                    }
                });
    }

    void resolveViewerUrl(String filePath, String openAction, boolean edit, ResultCallback<String> callback) {
        int type = DocTypes.getType(filePath);

        // PDF 直接使用预览页打开
        if (canUseEditor() && type == 7) {
            String pdfPreviewUrl = "http://{host}/assets/office_editor/pdf/web/viewer.html";
            // The viewer host comes from the file's own URL rather than the static host, and the
            // file URL is passed encoded as the file parameter.
            String pdfViewerUrl = pdfPreviewUrl.replace("{host}", getHost(filePath));
            callback.onSuccess(pdfViewerUrl + "?file=" + HttpClient.encode(filePath));
            return;
        }

        // 首次使用时从用户信息中取服务器地址
        if (host == null) {
            // With no cached host and no user info there is no server to ask, so the call fails
            // with a null message.
            if (!AccountManager.getInstance().isUserLoggedIn()) {
                callback.onError(null);
                return;
            }

            // host is static and this branch runs only while it is null, so the first user's
            // server host is reused on later calls.
            host = AccountManager.getInstance().getUserInfo().serverHost;
        }
        openEditor(filePath, openAction, edit, callback);
    }

    public void openDocument(String filePath, String openAction, boolean edit, ResultCallback<String> callback) {
        if (AppConfig.useWpsEditor) {
            openWithDownloadUrl(filePath, openAction, callback);
        } else {
            resolveViewerUrl(filePath, openAction, edit, callback);
        }
    }

    private void openWithDownloadUrl(String filePath, String openAction, ResultCallback<String> callback) {
        ApiClient.getInstance().openWpsEditor(filePath, openAction, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    callback.onError(null);
                } else {
                    // Kept in a static field, so it holds the value from the most recent
                    // successful call.
                    lastDownloadUrl = data.optString("download");
                    // The two added pairs start with &, so they join whatever query the server's
                    // url already carries; both values are encoded.
                    String url = data.optString("url") +
                            "&downloadurl=" + HttpClient.encode(lastDownloadUrl) +
                            "&originfileurl=" + HttpClient.encode(filePath);
                    callback.onSuccess(url);
                }
            }

            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }
        });
    }
}
