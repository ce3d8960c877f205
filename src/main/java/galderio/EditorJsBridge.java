/*
 * Connects the editor web page and native code in both directions. The constructor registers this
 * object as the page's ReactNativeWebView object, so the page can call each @JavascriptInterface
 * method. Those calls read or set flags on the owning view, forward messages, or drive a file
 * save. Native code calls the other public methods, which build a script string and run it through
 * execJavascript on the UI thread. Saving a file takes three page calls: startSaveBlob opens the
 * output stream, saveBlob appends each chunk, and finishSaveBlob closes it; any failure goes
 * through abortSave.
 */
package galderio;

import android.util.Base64;
import android.webkit.JavascriptInterface;

import core.AppContext;
import core.Logger;
import callback.ResultCallback;
import app.dialog.PolicyDialog;
import app.dialog.ToastUtil;
import app.media.FileUtils;
import za.Notifier;
import com.prilevio.word.R;
import app.util.TimeUtils;
import app.util.UrlUtils;
import com.priratra.globallibs.business.AppActionMgr;
import com.priratra.globallibs.ui.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class EditorJsBridge {
    final String prefix = "(function(){";
    final String suffix = "})()";
    private final GaldeRioView editor;
    /**
     * Open only between startSaveBlob and finishSaveBlob or abortSave; while it is null, incoming
     * chunks are dropped.
     */
    FileOutputStream saveStream;

    public EditorJsBridge(GaldeRioView view) {
        editor = view;
        // Injected objects take effect on the next page load, so this registration has to happen
        // before loadDocument calls loadUrl.
        editor.addJavascriptInterface(this, "ReactNativeWebView");
    }

    private void runJs(String code) {
        editor.evaluateJavascript(code, null);
    }

    private void openUrlInternal(String url) {
        PolicyDialog.getInstance().showWebDialog(editor.activity, url, 0);
    }

    @JavascriptInterface
    public void appErr(int errorCode, String errorMessage) {
        AppActionMgr.getInstance().reportAppError(errorCode, errorMessage);
    }

    @JavascriptInterface
    public void docChanged() {
        editor.docDirty = true;
    }

    @JavascriptInterface
    public void downloadURL(String url) {
        // The target path comes from the URL's file info and the current document name. Here quit
        // is false, so a successful download leaves the editor open but still completes any
        // pending callback through finishCallback.
        String targetPath = FileUtils.getDownloadPath(FileUtils.getFileInfoFromPath(url), editor.fileName);
        editor.downloadFile(url, targetPath, false, R.string.editor_download_tip);
    }

    @JavascriptInterface
    public String getClipboardData() {
        Notifier.logEvent("获取剪贴板");
        return TimeUtils.getClipboardText();
    }

    public void hideInput() {
        execJavascript("js_inputHide()");
    }

    @JavascriptInterface
    public boolean hasLocalFont(String fontName) {
        return LocalResources.hasFont(fontName);
    }

    /**
     * The float is concatenated as Java prints it, so a height of 300 becomes the argument 300.0.
     */
    public void raiseEditor(float height) {
        execJavascript("editorWin['Velritec_raiseEditor'](" + height + ")");
    }

    public void resumeEditor() {
        execJavascript("editorWin['Velritec_resumeEditor']()");
    }

    @JavascriptInterface
    public boolean isDocChanged() {
        return editor.docDirty;
    }

    @JavascriptInterface
    public boolean isGlobal() {
        return Logger.isGlobal();
    }

    @JavascriptInterface
    public boolean isKeyboardVisible() {
        return editor.keyboardHelper.keyboardShown;
    }

    @JavascriptInterface
    public boolean isVIP() {
        return editor.vip;
    }

    public void execJavascript(String code) {
        // Once the activity is gone, the script is skipped rather than posted to a finished
        // activity.
        if (UiUtils.isActivityGone(editor.activity)) {
            return;
        }
        Logger.log("execJavascript:" + code);
        // WebView calls must run on the UI thread, while page-invoked methods arrive on the
        // WebView's JavaScript bridge thread.
        editor.activity.runOnUiThread(() -> runJs(code));
    }

    public void startDownload(int mode) {
        execJavascript("js_startDownload(" + mode + ")");
    }

    @JavascriptInterface
    public void openURL(String title, String url) {
        Logger.runOnUiThread(editor.activity, () -> openUrlInternal(url));
    }

    @JavascriptInterface
    public void postMessage(final String message) {
        editor.postMessage(message);
    }

    @JavascriptInterface
    public void reloadEditor(int reason) {
        editor.nativeBridge.requestReload(reason);
    }

    @JavascriptInterface
    public void saveBlob(String data) {
        if (saveStream == null) {
            return;
        }
        // Each chunk arrives as Base64 text and is decoded before writing, so the page can send
        // the file in several pieces, appended in call order.
        byte[] chunk = Base64.decode(data, Base64.DEFAULT);
        try {
            saveStream.write(chunk);
        } catch (IOException e) {
            Logger.logError(e);
            // A write failure closes the stream and warns the user; later chunks are then ignored
            // because saveStream is null.
            abortSave();
        }
    }

    @JavascriptInterface
    public void setClipboardData(String content) {
        Notifier.logEvent("获取剪贴板");
        TimeUtils.setClipboardText(AppContext.context, content);
    }

    @JavascriptInterface
    public void showLoading() {
        editor.nativeBridge.showLoading();
    }

    @JavascriptInterface
    public void startSaveBlob() {
        editor.nativeBridge.showLoading();
        // FileOutputStream truncates, so the document at filePath is replaced rather than appended
        // to.
        File file = new File(editor.filePath);
        try {
            saveStream = new FileOutputStream(file);
        } catch (IOException e) {
            Logger.logError(e);
            abortSave();
        }
    }

    void abortSave() {
        editor.nativeBridge.hideLoading();
        try {
            if (saveStream != null) {
                saveStream.close();
                saveStream = null;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        ToastUtil.showResShortToast(R.string.editor_save_failed);
    }

    @JavascriptInterface
    public void finishSaveBlob() {
        editor.nativeBridge.hideLoading();
        if (saveStream == null) {
            return;
        }
        try {
            saveStream.flush();
            saveStream.close();
            saveStream = null;
            ToastUtil.showResShortToast(R.string.editor_saved);
            // The dirty flag is cleared only after a full flush and close, so a failed save keeps
            // the document marked as changed.
            editor.docDirty = false;
        } catch (IOException e) {
            Logger.logError(e);
            abortSave();
        }
    }

    public void closeEditor() {
        execJavascript("js_closeEditor()");
    }

    private static void deliverResult(ResultCallback callback, String result) {
        // evaluateJavascript hands back JSON text. An empty JS string therefore arrives as two
        // quote characters, and undefined or null arrive as the word null; these and an empty
        // result all become null. A non-empty string is passed on with its surrounding quotes.
        if (!UrlUtils.isEmpty(result) && !result.equals("\"\"") && !"null".equals(result)) {
            callback.onSuccess(result);
        } else {
            callback.onSuccess(null);
        }
    }

    @JavascriptInterface
    public void tipVIP() {
        ToastUtil.showWarning();
    }

    public void closePopup(ResultCallback<String> callback) {
        // The function's return value is what evaluateJavascript passes to deliverResult.
        String pop = "javascript:(function(){return editorWin[\"Velritec_closePop\"]()})()";
        editor.evaluateJavascript(pop, s -> deliverResult(callback, s));
    }
}
