/*
 * Hosts the web-based document editor in a WebView-based view and links it to the activity and the
 * app. The constructor wires the JavaScript bridge, the native bridge and the web client, then
 * applies settings; setActivity and loadDocument must follow before the page can work. The page
 * reports events as JSON through postMessage, and handleAction dispatches them: load notices, menu
 * clicks, errors, save and quit. A save either hands the save URL to the listener or downloads it
 * to filePath, and both paths end in finishCallback, which clears the dirty flag and completes the
 * pending callback. close runs closeAndRelease on the main thread, which notifies the listener and
 * frees everything.
 */
package galderio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import core.Logger;
import callback.ResultCallback;
import app.dialog.PolicyDialog;
import app.dialog.ServiceChoiceDialog;
import app.editor.BaseEditorView;
import app.editor.EditorEventListener;
import app.editor.EditorSessions;
import app.editor.InactivityMonitor;
import app.media.DocTypes;
import za.Reporter;
import com.prilevio.word.R;
import app.util.UrlUtils;
import com.priratra.globallibs.business.AppActionMgr;
import com.priratra.globallibs.business.ProgressTaskMgr;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class GaldeRioView extends BaseEditorView implements InactivityMonitor.EditorCallback {

    NativeBridge nativeBridge;
    AppCompatActivity activity;
    String filePath;
    String fileName;
    int docType;
    String editorUrl;
    /**
     * Set when the page posts docloaded; onExit uses it to decide whether the page must close
     * itself first.
     */
    boolean docLoaded = false;
    int fileSize;
    /**
     * Created in setActivity; null before that and after release, so each use checks it.
     */
    InactivityMonitor keyboardHelper;
    /**
     * Set by the page's change notice, or when loadDocument gets a last-open key; cleared by
     * finishCallback.
     */
    boolean docDirty = false;
    EditorJsBridge jsBridge;
    EditorWebClient webClient;
    boolean vip = false;
    /**
     * Set once saveFile starts and read by isSaved.
     */
    public boolean saving = false;
    EditorEventListener listener;
    /**
     * Completed at most once by finishCallback with the saved URL, then cleared; loadDocument and
     * release also drop it.
     */
    ResultCallback pendingCallback = null;

    public GaldeRioView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The JavaScript interface is added before any page loads. The web client installs its
        // chrome client here, while its request client waits for setupWebClient.
        jsBridge = new EditorJsBridge(this);
        nativeBridge = new NativeBridge(this);
        webClient = new EditorWebClient(this);
        applySettings();
    }

    private void finishCallback(boolean quit, String saveUrl) {
        docDirty = false;
        if (pendingCallback != null) {
            // Receives the save URL, not the local path, and runs before any close is posted.
            pendingCallback.onSuccess(saveUrl);
            pendingCallback = null;
        }
        if (quit) close();
    }

    private void handleError(HashMap<String, String> data) {
        JSONObject errObj = null;
        try {
            String errstr = data.get("saveurl");
            // An err message carries its JSON error object in the url field, which handleAction
            // stored under saveurl.
            errObj = new JSONObject(errstr);
        } catch (JSONException e) {
            Logger.logError(e);
        }

        if (errObj == null) {
            return;
        }
        // optInt returns 0 when errorCode is absent, so such errors match neither branch.
        int errorCode = errObj.optInt("errorCode");
        Logger.log("errstr:", data.get("saveurl"));
        if (errorCode == -82) {
            ServiceChoiceDialog dialog = new ServiceChoiceDialog();
            // The dialog's integer choice reaches onStateChanged through the adapter.
            dialog.resultCallback = new EditorCallbackAdapter(this);
            dialog.showIn(activity);
        } else if (errorCode == -102) {
            // This code reloads the page and reports reload reason 3.
            reloadEditor(3);
        }
    }

    private void handleAction(String url, String action, String subAction) {
        HashMap<String, String> data = new HashMap<>();
        data.put("saveurl", url);
        data.put("filename", fileName);
        data.put("action", action);
        if (action.equals("init")) {
            if (listener != null) {
                listener.onLoaded();
            }
        } else if (action.equals("docloaded")) {
            Logger.log("GaldeRioView docloaded ---------------------------------");
            Reporter.onDocLoaded();
            docLoaded = true;
        } else if (action.equals("menuclick")) {
            runMenuAction(subAction);
        } else if (action.equals("err")) {
            handleError(data);
        } else if (action.equals("save")) {
            // Saving starts a download with progress UI, so it is moved to the UI thread; this
            // method runs on the page's bridge thread when called from postMessage.
            Logger.runOnUiThread(activity, () -> saveAndStay(url));
        } else if (action.equals("quit")) {
            nativeBridge.hideLoading();
            // A quit whose URL is not http closes the editor at once; otherwise the native bridge
            // handles the quit data.
            if (!UrlUtils.isHttpUrl(url)) {
                close();
            } else {
                nativeBridge.handleQuit(data);
            }
        }
    }

    @Override
    public void onUserLeave() {
        Logger.log("onUserLeave");
        // Asks the native bridge for a reload with reason 1.
        nativeBridge.requestReload(1);
    }

    void close() {
        Logger.log("closeEditor");
        // Posted to the main thread because close is reachable from the page's bridge thread and
        // from download callbacks.
        Logger.runOnMain(this::closeAndRelease);
    }

    void release() {
        // Teardown order: sessions, the keyboard monitor, the activity and listener references,
        // the pending chooser callback, and finally the WebView itself.
        EditorSessions.clearSessions();
        if (keyboardHelper != null) {
            keyboardHelper.stop();
        }
        pendingCallback = null;
        keyboardHelper = null;
        activity = null;
        listener = null;
        editorUrl = null;
        webClient.clear();
        destroy();
    }

    void applySettings() {
        setKeepScreenOn(true);
        WebSettings settings = getSettings();
        // Mixed content is refused, so an https page cannot load http resources; text zoom 100
        // keeps system font scaling from resizing the editor.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        // Debug builds bypass the cache and enable remote WebView debugging; other builds use the
        // default cache with debugging off.
        if (Logger.isDebug()) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    boolean fileExists() {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    private void closeAndRelease() {
        if (listener != null) {
            listener.onClosed();
        }
        release();
    }

    void onStateChanged(Integer choice) {
        // Choice 2 notifies the listener of a document change and 1 closes the editor; other
        // values do nothing.
        if (choice == 2) {
            if (listener != null) {
                listener.onDocumentChanged();
            }
        } else if (choice == 1) {
            close();
        }
    }

    private void saveAndStay(String url) {
        saveFile(url, false);
    }

    void downloadFile(String url, String targetPath, boolean quit, int successMessageId) {
        // Both outcomes hide the loading indicator, but only success reaches finishCallback, so a
        // failed download keeps the pending callback and the dirty flag.
        ProgressTaskMgr.getInstance().runWithProgress(activity, url, targetPath, successMessageId, new ResultCallback<Object>() {
            @Override
            public void onError(Object o) {
                nativeBridge.hideLoading();
            }

            @Override
            public void onSuccess(Object o) {
                nativeBridge.hideLoading();
                finishCallback(quit, url);
            }
        });
    }

    void postMessage(String msg) {
        Logger.log(msg);
        String action = null;
        String subAction = null;
        JSONObject jsonMap = null;
        String url = null;
        try {
            // Messages are JSON objects with a required action and optional url and type. For
            // example, action menuclick with type help opens the help page. A parse failure before
            // action is read leaves it null, so nothing is dispatched.
            jsonMap = new JSONObject(msg);
            action = jsonMap.getString("action");
            if (jsonMap.has("url")) {
                url = jsonMap.getString("url");
            }
            if (jsonMap.has("type")) {
                subAction = jsonMap.getString("type");
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        Logger.log("action = " + action);
        if (jsonMap != null && action != null) {
            handleAction(url, action, subAction);
        }
    }

    void saveFile(String url, boolean quit) {
        // A save without a URL is ignored.
        if (url == null) {
            return;
        }
        saving = true;
        AppActionMgr.getInstance().notifyDocSaved(fileName, url);
        Logger.log("saveFile, isquit=" + quit);
        // In read-only mode the listener performs the save instead of a download to filePath;
        // without a listener nothing further happens.
        if (readOnly) {
            if (listener != null) {
                listener.onSaveRequested(url, quit, new ResultCallback() {
                    @Override
                    public void onError(Object o) {
                        nativeBridge.hideLoading();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        GaldeRioView.this.nativeBridge.hideLoading();
                        finishCallback(quit, url);
                    }
                });
            }
        } else {
            downloadFile(url, filePath, quit, R.string.editor_saved);
        }
    }

    public boolean onExit() {
        // Before docloaded, the view closes directly and returns true. After it, the page is asked
        // to close and false is returned, leaving the page's quit message to finish the exit.
        if (!docLoaded) {
            close();
            return true;
        } else {
            jsBridge.closeEditor();
            return false;
        }
    }

    void reloadEditor(int reason) {
        reload();
        Reporter.onEditorReload(reason);
    }

    private void runMenuAction(String action) {
        if (action.equals("help")) {
            // Help opens the policy page at docType plus one, so type 1 shows entry 2; any other
            // menu action goes to the listener.
            PolicyDialog.getInstance().showPolicyAt(activity, getDocType() + 1);
        } else if (listener != null) {
            listener.onScriptCall(action, null);
        }
    }

    public void checkAndLoad(ResultCallback callback) {
        // A dirty document or a missing local file parks the callback until finishCallback and
        // asks the page to start download mode 0; otherwise the callback gets null at once.
        if (docDirty || !fileExists()) {
            pendingCallback = callback;
            jsBridge.startDownload(0);
        } else {
            pendingCallback = null;
            callback.onSuccess(null);
        }
    }

    public int getDocType() {
        return docType;
    }

    @Override
    public String getStatusColor() {
        int type = getDocType();
        String color = null;
        // Type 1, type 2 and every other type each map to one fixed hex color.
        if (type == 1) {
            color = "#40865C";
        } else if (type == 2) {
            color = "#AA5252";
        } else {
            color = "#446995";
        }
        return color;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        webClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // Hiding the keyboard restores the page's input and layout; showing it raises the editor
        // by the monitor's measured height.
        if (!visible) {
            jsBridge.hideInput();
            jsBridge.resumeEditor();
        } else if (keyboardHelper != null) {
            jsBridge.raiseEditor(keyboardHelper.keyboardHeight);
        }
    }

    public void closePopup(ResultCallback<String> callback) {
        jsBridge.closePopup(callback);
    }

    public void loadDocument(String url, String name, String savePath, int size) {
        this.fileName = name;
        this.filePath = savePath;
        this.fileSize = size;

        docType = DocTypes.getDocType(name);
        // Any last-open prefix is stripped from the stored URL. Such a URL also marks the document
        // dirty, so checkAndLoad fetches a fresh copy.
        this.editorUrl = EditorSessions.stripLastOpenPrefix(url);
        docDirty = EditorSessions.isLastOpenKey(url);

        // The request client must be installed before loadUrl so the first requests already go
        // through the asset loader.
        webClient.setupWebClient();

        loadUrl(this.editorUrl);
        // Reset after the load starts, since the new page has not reported docloaded yet.
        docLoaded = false;
        pendingCallback = null;

        // Both session records use the stripped URL.
        EditorSessions.storeSession(this.editorUrl, fileName, filePath, fileSize);
        EditorSessions.recordSession(this.editorUrl, docType);

        Reporter.onDocOpened();
    }

    public boolean isSaved() {
        return saving;
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
        // Adjust-pan keeps the window size when the keyboard opens; the monitor gets this view as
        // its callback.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.keyboardHelper = new InactivityMonitor(this.activity, 180, this);
    }

    @Override
    public void setListener(EditorEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVIP(boolean isVip) {
        vip = isVip;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The monitor runs only while the view is paused and is stopped on resume.
        if (keyboardHelper != null) {
            keyboardHelper.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (keyboardHelper != null) {
            keyboardHelper.stop();
        }
    }
}
