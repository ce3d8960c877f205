package galderio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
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
import app.media.HashUtils;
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
    String saveUrl;
    boolean docLoaded = false;
    int fileFlags;
    InactivityMonitor keyboardHelper;
    boolean docDirty = false;
    EditorJsBridge jsBridge;
    EditorWebClient chromeClient;
    boolean vip = false;
    public boolean saving = false;
    EditorEventListener listener;
    ResultCallback pendingCallback = null;

    public GaldeRioView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        jsBridge = new EditorJsBridge(this);
        nativeBridge = new NativeBridge(this);
        chromeClient = new EditorWebClient(this);
        applySettings();
    }

    private void finishCallback(boolean quit, String saveUrl) {
        docDirty = false;
        if (pendingCallback != null) {
            pendingCallback.onSuccess(saveUrl);
            pendingCallback = null;
        }
        if (quit) close();
    }

    private void handleError(HashMap<String, String> data) {
        JSONObject errObj = null;
        try {
            String errstr = data.get("saveurl");
            errObj = new JSONObject(errstr);
        } catch (JSONException e) {
            Logger.logError(e);
        }

        if (errObj == null) {
            return;
        }
        int errorCode = errObj.optInt("errorCode");
        Logger.log("errstr:", data.get("saveurl"));
        if (errorCode == -82) {
            ServiceChoiceDialog dialog = new ServiceChoiceDialog();
            dialog.resultCallback = new EditorCallbackAdapter(this);
            dialog.showIn(activity);
        } else if (errorCode == -102) {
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
            Logger.runOnUiThread(activity, () -> saveAndExit(url));
        } else if (action.equals("quit")) {
            nativeBridge.hideLoading();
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
        nativeBridge.requestReload(1);
    }

    void close() {
        Logger.log("closeEditor");
        Logger.runOnMain(this::onBackPressed);
    }

    void release() {
        EditorSessions.clearSessions();
        if (keyboardHelper != null) {
            keyboardHelper.stop();
        }
        pendingCallback = null;
        keyboardHelper = null;
        activity = null;
        listener = null;
        saveUrl = null;
        chromeClient.clear();
        destroy();
    }

    void applySettings() {
        setKeepScreenOn(true);
        WebSettings settings = getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        if (Logger.isDebug()) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            settings.setCacheMode(-1);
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

    private void onBackPressed() {
        if (listener != null) {
            listener.onClosed();
        }
        release();
    }

    private void onStateChanged(Integer integer) {
        if (integer == 2) {
            if (listener != null) {
                listener.onDocumentChanged();
            }
        } else if (integer == 1) {
            close();
        }
    }

    private void saveAndExit(String url) {
        saveFile(url, false);
    }

    void uploadFile(String url, String targetPath, boolean quit, int tipsCategory) {
        ProgressTaskMgr.getInstance().runWithProgress(activity, url, targetPath, tipsCategory, new ResultCallback<Object>() {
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
        if (url == null) {
            return;
        }
        saving = true;
        AppActionMgr.getInstance().notifyDocSaved(fileName, url);
        Logger.log("saveFile, isquit=" + quit);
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
            uploadFile(url, filePath, quit, R.string.editor_saved);
        }
    }

    public boolean onExit() {
        if (!docLoaded) {
            close();
            return true;
        } else {
            jsBridge.closeEditor();
            return false;
        }
    }

    void reloadEditor(int debug) {
        reload();
        Reporter.onEditorReload(debug);
    }

    private void runMenuAction(String action) {
        if (action.equals("help")) {
            PolicyDialog.getInstance().showPolicyAt(activity, getDocType() + 1);
        } else if (listener != null) {
            listener.onScriptCall(action, null);
        }
    }

    public void checkAndLoad(ResultCallback callback) {
        if (docDirty || !fileExists()) {
            pendingCallback = callback;
            jsBridge.startDownload(0);
        } else {
            pendingCallback = null;
            callback.onSuccess(null);
        }
    }

    public static void handleState(GaldeRioView view, Integer state) {
        view.onStateChanged(state);
    }

    static void notifyFinish(GaldeRioView view, boolean quit, String saveUrl) {
        view.finishCallback(quit, saveUrl);
    }

    public int getDocType() {
        return docType;
    }

    @Override
    public String getStatusColor() {
        int type = getDocType();
        String color = null;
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
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        if (!visible) {
            jsBridge.hideInput();
            jsBridge.resumeEditor();
        } else if (keyboardHelper != null) {
            jsBridge.raiseEditor(keyboardHelper.keyboardHeight);
        }
    }

    public void requestContent(ResultCallback<String> callback) {
        jsBridge.closePopup(callback);
    }

    public void loadDocument(String path, String name, String saveUrl, int flags) {
        this.fileName = name;
        this.filePath = saveUrl;
        this.fileFlags = flags;

        docType = HashUtils.getDocType(name);
        this.saveUrl = EditorSessions.stripLastOpenPrefix(path);
        docDirty = EditorSessions.isLastOpenKey(path);

        chromeClient.setupWebClient();

        loadUrl(this.saveUrl);
        docLoaded = false;
        pendingCallback = null;

        EditorSessions.storeSession(this.saveUrl, fileName, filePath, fileFlags);
        EditorSessions.recordSession(this.saveUrl, docType);

        Reporter.onDocOpened();
    }

    public boolean isSaved() {
        return saving;
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
        this.activity.getWindow().setSoftInputMode(32);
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
