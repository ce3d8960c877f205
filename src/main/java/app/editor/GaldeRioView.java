/*
 * WebView that drives a script-based editor page from native code: each action becomes a
 * JavaScript string that executeScript runs on the activity's UI thread. setActivity must come
 * before the rest, since it stores the activity and creates the InactivityMonitor, which calls
 * back here through EditorCallback. Keyboard changes raise, or blur and resume, the editor page,
 * inactivity shows a refresh dialog, and pausing or resuming the view starts or stops the
 * inactivity timer.
 */
package app.editor;

import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import core.Logger;

import com.priratra.globallibs.ui.UiUtils;

import callback.DialogCallback;

import org.json.JSONObject;

import app.dialog.MessageDialog2;
import app.media.DocTypes;
import com.prilevio.word.R;
import za.Notifier;

public class GaldeRioView extends WebView implements InactivityMonitor.EditorCallback {
    public interface SaveListener {
    }

    public interface EditorListener {
    }

    private AppCompatActivity activity;
    private JSONObject menu;
    private int docType;
    private boolean vip;
    private boolean ready;
    private boolean saveAs;

    MessageDialog2 dialog;
    private InactivityMonitor monitor;

    protected GaldeRioView(Context context) {
        super(context);
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
        // Timeout of 100 seconds; until this runs monitor is null, which onPause and onResume
        // check for.
        this.monitor = new InactivityMonitor(activity, 100, this);
    }

    public static String getStatusColor(String url) {
        return EditorSessions.docTypeColor(DocTypes.getDocType(url));
    }

    public int getDocType() {
        return this.docType;
    }

    public void setVIP(boolean vip) {
        this.vip = vip;
        // Before ready is set the flag is only stored, not sent to the page.
        if (!ready) {
            return;
        }
        updateVip();
    }

    public void setMenu(JSONObject menu) {
        this.menu = menu;
    }

    public void setSaveAs(boolean saveAs) {
        this.saveAs = saveAs;
    }

    public void setListener(EditorListener editorListener) {

    }

    public void setSaveListener(SaveListener saveListener) {

    }

    private void closeEditor() {
        Logger.log("closeEditor");
    }

    private void updateVip() {
        // The page receives 1 or 0, e.g. js_updateVIP(1) for a VIP user.
        int state = vip ? 1 : 0;
        executeScript("js_updateVIP(" + state + ")");
    }

    private void evaluateScript(String script) {
        evaluateJavascript(script, null);
    }

    private void executeScript(String script) {
        // Skips the script when the activity is gone, then posts it to the UI thread because
        // WebView calls belong there.
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        Logger.log("execJavascript:" + script);
        activity.runOnUiThread(() -> evaluateScript(script));
    }

    private void raiseEditor(float keyboardHeight) {
        String script = "editorWin['Velritec_raiseEditor'](" + keyboardHeight + ")";
        executeScript(script);
    }

    private void resumeEditor() {
        String script = "editorWin['Velritec_resumeEditor']()";
        executeScript(script);
    }

    private void blurEditor() {
        String script = "editorWin.document.getElementById(\"area_id\").blur()";
        executeScript(script);
    }

    private void showRefreshDialog(int action) {
        Notifier.report("编辑器刷新提示", String.valueOf(action), false);
        Logger.runOnUiThread(activity, this::stopLoading);
        // Dismisses any earlier dialog so only one refresh prompt is shown at a time.
        if (dialog != null) {
            dialog.dismissSelf();
        }
        dialog = new MessageDialog2(2);
        dialog.title = UiUtils.getStringRes(R.string.editor_refresh_title);
        dialog.message = UiUtils.getStringRes(R.string.editor_refresh_message);
        dialog.primaryText = UiUtils.getStringRes(R.string.editor_refresh_confirm);
        dialog.secondaryText = UiUtils.getStringRes(R.string.editor_refresh_cancel);
        dialog.callback = new DialogCallback() {
            @Override
            public void onConfirm() {
                Logger.runOnUiThread(activity, this::disableUnloadPrompt);
            }

            @Override
            public void onCancel() {
                closeEditor();
            }

            // Clears the page's onbeforeunload handler first so a leave prompt does not block the
            // reload, which then runs after a 100 ms delay.
            private void disableUnloadPrompt() {
                loadUrl("javascript:window.onbeforeunload=null;");
                postDelayed(GaldeRioView.this::reload, 100);
            }
        };
        dialog.showIn(activity);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isOpen) {
        // Closing the keyboard blurs the text area and restores the editor; opening it raises the
        // editor by the height the monitor measured.
        if (!isOpen) {
            blurEditor();
            resumeEditor();
        } else {
            raiseEditor(monitor.keyboardHeight);
        }
    }

    @Override
    public void onUserLeave() {
        Logger.log("onUserLeave");
        showRefreshDialog(1);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The inactivity timer runs only while the view is paused and is stopped again on resume.
        if (monitor != null) {
            monitor.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (monitor != null) {
            monitor.stop();
        }
    }
}
