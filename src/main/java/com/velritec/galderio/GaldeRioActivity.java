/*
 * Hosts a document editor view in its own screen, configured from a JSON string in the launching
 * intent, and reports outcomes to JavaScript through MainActivity.eventSender. onCreate parses the
 * params into fields and then builds the editor, which calls back through EditorListener for
 * change, close, save and menu commands. Share, PDF, image and print commands pass through
 * runWithVip, which proceeds at once for a logged-in account and otherwise shows a pay dialog
 * first. Leaving through exitEditor sends a quit event, when a sender is set, before finish runs
 * on the UI thread.
 */
package com.velritec.galderio;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.prilevio.word.MainActivity;
import com.prilevio.word.R;
import com.velritec.ui.VipCenterFragment;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.UsageReporter;

import app.dialog.ToastUtil;
import app.editor.EditorEventListener;
import core.Logger;
import galderio.GaldeRioView;
import callback.ResultCallback;
import app.util.FileShare;
import za.Notifier;

import org.json.JSONException;
import org.json.JSONObject;

public class GaldeRioActivity extends BaseActivity {
    GaldeRioView editorView;

    /**
     * These four are filled by parseParams; optString yields an empty string and optInt yields 0
     * when a key is missing, so absent keys do not throw.
     */
    private String editorUrl = null;
    private String fileName;
    private String savePath;
    private int fileSize;

    /**
     * Created lazily the first time runWithVip needs the pay dialog for an account that is not
     * logged in, then reused for later commands.
     */
    private VipCenterFragment vipHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        if (!AccountManager.getInstance().getLoginState()) {
            enableSecure();
        }
        setContentView(R.layout.activity_galderio2);

        // Order matters: initEditor passes the fields set by parseParams straight into
        // loadDocument.
        parseParams();
        initEditor();
    }

    void parseParams() {
        Intent intent = getIntent();
        String params = intent.getStringExtra("params");
        try {
            JSONObject json = new JSONObject(params);
            this.editorUrl = json.optString("editor_url");
            this.fileName = json.optString("filename");
            this.savePath = json.optString("save_filepath");
            this.fileSize = json.optInt("filesize", 0);
        } catch (JSONException e) {
            // On malformed JSON, exitEditor runs while editorView is still null, so the quit event
            // carries no saved marker; onCreate still continues into initEditor afterwards.
            Logger.error(e);
            exitEditor(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This null check and the ones in onPause and onResume cover lifecycle calls that arrive
        // before initEditor has built the view.
        if (editorView != null) {
            editorView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editorView != null) {
            editorView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editorView != null) {
            editorView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        if (editorView == null) {
            return;
        }

        // Back is not passed to super, so it never closes the activity directly; leaving goes
        // through the popup request and onClosePopupResult.
        editorView.closePopup(this::onClosePopupResult);
    }

    /**
     * JavaScript can tell three outcomes apart from val1: restore, saved (when the editor reports
     * its content saved), or neither; finish goes through runOnUiThread so callers on any thread
     * can use this.
     */
    void exitEditor(boolean restore) {
        if (restore) {
            sendEvent("quit", "restore");
        } else {
            sendEvent("quit", editorView != null && editorView.isSaved() ? "saved" : "");
        }
        runOnUiThread(this::closeEditor);
    }

    void initEditor() {
        editorView = new GaldeRioView(this);
        ViewGroup container = findViewById(R.id.editor_container);
        container.addView(editorView);

        // The activity must be set before loadDocument; the listener is attached only after
        // opening.
        editorView.setActivity(this);
        // Mirrors the login state at startup; continueAfterCheck refreshes it after a successful
        // pay dialog.
        editorView.setVIP(AccountManager.getInstance().getLoginState());
        editorView.loadDocument(editorUrl, fileName, savePath, fileSize);
        editorView.setListener(new EditorListener(this));
    }

    /**
     * Inner class, so bare references such as exitEditor and savePath reach the same activity
     * instance stored in the activity field.
     */
    class EditorListener implements EditorEventListener {
        final GaldeRioActivity activity;

        EditorListener(GaldeRioActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDocumentChanged() {
            // A document change ends this editor session with a quit/restore event through
            // restoreEditor.
            restoreEditor();
        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onClosed() {
            exitEditor(false);
        }

        @Override
        public void onSaveRequested(String url, boolean exit, ResultCallback callback) {
            // Reported to JavaScript as a save event that carries no arguments.
            emitSave(url);
        }

        @Override
        public void onScriptCall(String cmd, Object arg1) {
            Logger.debug("onEditorMenu = " + cmd);
            // Each known command logs an event through Notifier, reports a first-stage index
            // (share 0, PDF 1, image 2, print 3) and runs its action through runWithVip; the
            // action then reports the same index at the second stage. Any other command does
            // nothing.
            if (cmd.equals("share")) {
                Notifier.logEvent("编辑器_分享");
                UsageReporter.getInstance().reportFirst(0);
                activity.runWithVip(this::buyVipAndShare);
            } else if (cmd.equals("shareaspdf")) {
                Notifier.logEvent("编辑器_分享为PDF");
                UsageReporter.getInstance().reportFirst(1);
                activity.runWithVip(this::buyVipAndSharePdf);
            } else if (cmd.equals("shareasimg")) {
                Notifier.logEvent("编辑器_分享为图片");
                UsageReporter.getInstance().reportFirst(2);
                activity.runWithVip(this::buyVipAndShareImage);
            } else if (cmd.equals("print")) {
                Notifier.logEvent("编辑器_打印");
                UsageReporter.getInstance().reportFirst(3);
                activity.runWithVip(this::buyVipAndPrint);
            }
        }

        /**
         * Sends buy_vip, shares the file at savePath, then reports second-stage index 0; the three
         * methods below follow the same pattern for PDF, image and print.
         */
        private void buyVipAndShare(String filePath) {
            sendSimpleEvent("buy_vip");
            FileShare.shareFilePath(activity, savePath);
            UsageReporter.getInstance().reportSecond(0);
        }

        private void buyVipAndSharePdf(String filePath) {
            sendSimpleEvent("buy_vip");
            FileShare.shareAsPdf(activity, savePath);
            UsageReporter.getInstance().reportSecond(1);
        }

        private void buyVipAndShareImage(String filePath) {
            sendSimpleEvent("buy_vip");
            FileShare.shareAsImage(activity, savePath);
            UsageReporter.getInstance().reportSecond(2);
        }

        private void buyVipAndPrint(String filePath) {
            sendSimpleEvent("buy_vip");
            FileShare.printAsPdf(activity, savePath);
            UsageReporter.getInstance().reportSecond(3);
        }
    }

    /**
     * 继续操作
     */
    void runWithVip(ResultCallback<String> cb) {
        // Logged-in accounts skip the dialog: the editor's checkAndLoad runs, and its completion
        // calls cb with null.
        if(AccountManager.getInstance().getLoginState()) {
            editorView.checkAndLoad(result -> cb.onSuccess(null));
            return;
        }

        if (vipHelper == null) {
            vipHelper = new VipCenterFragment();
        }
        // Otherwise the pay dialog's result code decides in continueAfterCheck whether cb ever
        // runs.
        vipHelper.showPayDialog(this, code -> continueAfterCheck(cb, code));
    }

    private void continueAfterCheck(ResultCallback cb, Integer result) {
        // A negative code, for example -1, shows a warning and drops the action; 0 or above
        // updates the VIP flag from the current login state and then continues through
        // checkAndLoad.
        if (result < 0) {
            ToastUtil.showWarning();
            return;
        }
        editorView.setVIP(AccountManager.getInstance().getLoginState());
        editorView.checkAndLoad(loaded -> cb.onSuccess(null));
    }

    private void emitSave(String url) {
        sendSimpleEvent("save");
    }

    private void closeEditor() {
        finish();
    }

    // Only a null result (no popup was closed) lets the editor leave.
    private void onClosePopupResult(String result) {
        if (result != null) {
            return;
        }

        editorView.onExit();
    }

    private void sendSimpleEvent(String action) {
        sendEvent(action, null);
    }

    private void sendEvent(String action, String arg1) {
        // Without a sender, every event is dropped without notice, quit events included.
        if (MainActivity.eventSender == null) {
            return;
        }

        // The map always carries action; val1 is added only for a non-null arg1, so simple events
        // have no val1 key.
        WritableMap map = Arguments.createMap();
        map.putString("action", action);
        if (arg1 != null) {
            map.putString("val1", arg1);
        }
        // All events share this one name and are told apart by their action value.
        MainActivity.eventSender.sendEvent("App_GaldeRio_Event", map);
    }

    void restoreEditor() {
        exitEditor(true);
    }
}
