/*
 * Base activity for the app's screens. addListener records each event-bus handler in listeners,
 * and onDestroy detaches them. onActivityResult passes every result to the file picker, to the
 * voice input once speechRecognize has created it, and to SignInMgr. The remaining methods are
 * thin wrappers over FilePicker, MediaPicker, ImmersionBar status-bar setup, ToastUtil messages
 * and LoadingDialog. onCreate registers one handler, so a subclass that overrides it must call
 * super.onCreate for that handler to exist.
 */
package com.priratra.globallibs.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.dialog.ToastUtil;
import app.editor.GaldeRioView;
import app.media.FilePicker;
import app.media.FileSelectCallback;
import app.media.MediaPicker;
import app.util.VoiceInput;

import core.AppContext;
import core.Logger;
import com.prilevio.word.R;

import com.gyf.immersionbar.ImmersionBar;
import com.priratra.globallibs.business.LoginMgr;
import com.priratra.globallibs.business.SignInMgr;
import com.priratra.globallibs.ui.UiUtils;

import event.EventBus;
import event.EventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.Callback;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Keyed by event id, so a screen holds at most one handler per id. onDestroy sets this to
     * null.
     */
    public HashMap<Integer, EventHandler> listeners = new HashMap<>();
    private final FilePicker filePicker = new FilePicker();
    /**
     * Null until speechRecognize first runs, so onActivityResult forwards nothing to it before
     * then.
     */
    private VoiceInput voiceInput;
    /**
     * This class assigns it only in onActivityResult, so it is null until the first activity
     * result arrives.
     */
    protected AppCompatActivity context;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to all three handlers in this order, with the same request code.
        // Nothing here picks one handler by code.
        context = this;
        if (filePicker != null) {
            filePicker.onActivityResult(requestCode, resultCode, data);
        }
        if (voiceInput != null) {
            voiceInput.onActivityResult(this, requestCode, resultCode, data);
        }
        SignInMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void addListener(Integer eventId, EventHandler eventHandler) {
        // Returns without registering if the activity is gone or the id already has a handler
        // here. A second handler for the same id is dropped, not swapped in.
        if (UiUtils.isActivityGone(this)) {
            return;
        }
        if (listeners.containsKey(eventId)) {
            return;
        }
        // The handler is registered on the bus first and then recorded, so onDestroy can remove
        // that exact instance.
        EventBus.getInstance().addListener(eventId, eventHandler);
        listeners.put(eventId, eventHandler);
    }

    /**
     * Removes every bus listener for eventId, including ones added by other screens, and drops this
     * screen's entry so that addListener can register the id again.
     */
    public void removeListener(Integer eventId) {
        EventBus.getInstance().removeListeners(eventId);
        if (listeners != null) {
            listeners.remove(eventId);
        }
    }

    /**
     * Unlike the one-argument form, this detaches only the given handler from the bus, but it
     * still drops whatever handler this screen recorded for the id.
     */
    public void removeListener(Integer eventId, EventHandler eventHandler) {
        if (UiUtils.isActivityGone(this)) {
            return;
        }
        EventBus.getInstance().removeListener(eventId, eventHandler);
        listeners.remove(eventId);
    }

    public void googleLogin(Callback<JSONObject> callback) {
        SignInMgr.getInstance().startSignIn(this, callback);
    }

    public void showLoading() {
        LoadingDialog.show(this);
    }

    public void hideLoading() {
        LoadingDialog.hide();
    }

    public void openFile(String mimeType, FileSelectCallback cb) {
        // The result is posted to the main thread before cb runs. openAlbum, openCamera and
        // openFrontCamera pass cb to the picker directly.
        filePicker.openFile(this, mimeType, value -> Logger.runOnMainThread(() -> cb.onResult(value)));
    }

    public void openAlbum(String mimeType, FileSelectCallback cb) {
        filePicker.openAlbum(this, mimeType, cb);
    }

    public void openAllFile(FileSelectCallback cb) {
        filePicker.openAllFile(this, value -> Logger.runOnMainThread(() -> cb.onResult(value)));
    }

    public void openCamera(String mimeType, FileSelectCallback cb) {
        filePicker.openCamera(this, mimeType, cb);
    }

    public void openFrontCamera(String mimeType, FileSelectCallback cb) {
        filePicker.openFrontCamera(this, mimeType, cb);
    }

    public void openFile(String[] mimeType, FileSelectCallback cb) {
        filePicker.openFiles(this, mimeType, value -> Logger.runOnMainThread(() -> cb.onResult(value)));
    }

    protected void initOfficeStatusbar(View topView, String type) {
        // The looked-up color becomes the top view's background, and the status bar is set up with
        // dark font turned off.
        var color = GaldeRioView.getStatusColor(type);
        initStatusBar(false, topView, color);
    }

    protected void initOfficeViewBg(View topView, String type) {
        var color = GaldeRioView.getStatusColor(type);
        // Color.parseColor throws IllegalArgumentException if the looked-up string is not a color
        // format it accepts.
        topView.setBackgroundColor(Color.parseColor(color));
    }

    protected void initStatusBar() {
        ImmersionBar.with(BaseActivity.this)
                .statusBarDarkFont(true)
                .init();
    }

    protected void initStatusBar(boolean dark) {
        ImmersionBar.with(BaseActivity.this)
                .statusBarDarkFont(dark)
                .init();
    }

    /**
     * The background is set before ImmersionBar's init, and topView is passed to it as the title
     * bar view.
     */
    protected void initStatusBar(boolean dark, View topView, String color) {
        topView.setBackgroundColor(Color.parseColor(color));
        ImmersionBar.with(BaseActivity.this)
                .statusBarDarkFont(dark)
                .titleBar(topView)
                .init();
    }

    protected void initStatusBar(boolean dark, int topViewId, String color) {
        // The result of findViewById is passed on unchecked, so an id missing from the layout
        // leads to a null view in the overload.
        initStatusBar(dark, findViewById(topViewId), color);
    }

    protected void initStatusBar(boolean dark, int topViewId) {
        initStatusBar(dark, findViewById(topViewId));
    }

    protected void initStatusBar(boolean dark, View topView) {
        ImmersionBar.with(BaseActivity.this)
                .statusBarDarkFont(dark)
                .titleBar(topView)
                .init();
    }

    protected int getStatusBarHeight(){
        return ImmersionBar.getStatusBarHeight(this);
    }


    public void tip(Object object) {
        // Shows object.toString(), so a null argument throws NullPointerException.
        ToastUtil.showMessage(this, object.toString());
    }

    public void tip(int res) {
        ToastUtil.showResWithContext(this, res);
    }

    public void tipSysErr(String msg) {
        // For msg "timeout", this shows the localized sys_error text, a full-width colon, then
        // "timeout".
        ToastUtil.showMessage(this, AppContext.context.getString(R.string.sys_error) + "：" + msg);
    }

    public void tipSysErr() {
        ToastUtil.showResWithContext(this, R.string.sys_error);
    }

    public void tipSysOK() {
        ToastUtil.showResWithContext(this, R.string.sys_ok);
    }

    protected void runUI(Runnable run) {
        // Logger decides how run reaches the UI thread. This only supplies the activity.
        Logger.runOnUiThread(this, run);
    }

    /**
     * Registered through addListener so that onDestroy removes it along with the rest of listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // on event 105, react only when the user is a member
        addListener(105, event -> {
            if (LoginMgr.getInstance().isMember()) {
                ToastUtil.showResWithContext(BaseActivity.this, R.string.member_updated);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches exactly the handlers recorded in listeners. listeners is null afterwards, so
        // addListener cannot run after this.
        for (Map.Entry<Integer, EventHandler> entry : listeners.entrySet()) {
            Integer eventType = entry.getKey();
            EventHandler handler = entry.getValue();
            EventBus.getInstance().removeListener(eventType, handler);
        }
        listeners.clear();
        listeners = null;
    }

    public void selectPics(boolean single, FileSelectCallback cb) {
        MediaPicker.pickImages(this, single, cb);
    }

    public void speechRecognize(String lang, String prompt, Callback<List<String>> callback) {
        // Created once and reused by later calls. After this, onActivityResult starts forwarding
        // results to it.
        if (voiceInput == null) {
            voiceInput = new VoiceInput();
        }
        voiceInput.startSpeech(this, prompt, lang, callback);
    }

    public void enableSecure() {
        // FLAG_SECURE stops screenshots of the window and its display on non-secure screens. This
        // class never clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
