package com.welbelio.ktlibs.ui.activity;

import galderio.GaldeRioView;

import app.dialog.ToastUtil;

import callback.ResultCallback;

import app.editor.EditorEventListener;

import core.Logger;

import com.priratra.globallibs.base.BaseActivity;

import com.prilevio.word.R;

import android.content.Intent;
import android.os.Bundle;
import java.io.File;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

/**
 * Hosts an GaldeRioView that opens one file. It needs the "editor_url" and "file_save_path"
 * extras. Back sends the task to the background instead of closing it.
 */
public final class GaldeRioActivity extends BaseActivity {

    /**
     * Listener that does nothing, so the editor is never given a null listener.
     */
    public static final class EmptyEditorListener implements EditorEventListener {
        EmptyEditorListener() {}

        @Override
        public void onScriptCall(String type, Object arg) {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onDocumentChanged() {
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onSaveRequested(String url, boolean quit, ResultCallback callback) {
        }
    }

    private GaldeRioView editorView;

    private String editorUrl;

    private String filePath;

    private int fileSize;

    private OnBackPressedCallback backCallback;

    private EditorEventListener listener = new EmptyEditorListener();

    private void initBackCallback() {
        String str = this.editorUrl;
        // Both the URL and the path are required. Without either, the user sees an error toast and
        // the activity finishes.
        if (str != null && this.filePath != null) {
            this.backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    GaldeRioActivity.this.onBackRequested();
                }
            };
            OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
            OnBackPressedCallback callback = this.backCallback;
            onBackPressedDispatcher.addCallback(this, callback);
            // The editor is created here, so the first showEditor only loads into it.
            createEditor();

        } else {
            ToastUtil.showRetryError();
            finish();
        }
    }

    /**
     * Stops loading, clears history, hides the view and pauses the WebView. The view is kept, so
     * showEditor can resume it.
     */
    private void pauseEditor() {
        GaldeRioView clearHistory = this.editorView;
        if (clearHistory != null) {
            clearHistory.stopLoading();
        }
        GaldeRioView clearFormData = this.editorView;
        if (clearFormData != null) {
            clearFormData.clearHistory();
        }
        GaldeRioView clearCache;
        if (this.editorView != null) {
            clearCache = this.editorView;
            if (clearCache != null) {
                clearCache.setVisibility(View.INVISIBLE);
            }
        }
        clearCache = this.editorView;
        if (clearCache != null) {
            clearCache.onPause();
        }
    }

    private void moveToBackAndPause() {
        // The activity stays alive in the background, so the editor survives and onNewIntent can
        // reuse it.
        moveTaskToBack(true);
        pauseEditor();
    }

    private void releaseEditor() {
        ViewGroup grandparentView;
        ViewParent parent;
        View editorView = this.editorView;
        if (editorView != null) {
            parent = editorView.getParent();
        } else {
            parent = null;
        }
        ViewParent grandparent = parent;
        if (grandparent instanceof ViewGroup) {
            grandparentView = (ViewGroup) grandparent;
        } else {
            grandparentView = null;
        }
        if (grandparentView != null) {
            // Detach the view from its parent before releasing it.
            grandparentView.removeView(this.editorView);
        }
        GaldeRioView editorView2 = this.editorView;
        if (editorView2 != null) {
            editorView2.destroy();
        }
        // Nulling the field makes a later showEditor build a fresh editor.
        this.editorView = null;
    }

    private void createEditor() {
        this.editorView = new GaldeRioView(this);
        GaldeRioView editorWebView = this.editorView;
        if (editorWebView != null) {
            editorWebView.setActivity(this);
        }
        GaldeRioView editorWebView2 = this.editorView;
        if (editorWebView2 != null) {
            editorWebView2.setListener(this.listener);
        }
        ((ViewGroup)findViewById(R.id.editor_container)).addView(this.editorView);
    }

    private void showEditor() {
        if (this.editorView == null) {
            // Rebuilds the editor if releaseEditor has already run.
            createEditor();
        }

        String filename = new File(this.filePath).getName();

        GaldeRioView editorWebView = this.editorView;
        if (editorWebView != null) {
            editorWebView.setVisibility(View.VISIBLE);
        }
        GaldeRioView editorWebView2 = this.editorView;
        if (editorWebView2 != null) {
            editorWebView2.onResume();
        }
        GaldeRioView editorWebView3 = this.editorView;
        if (editorWebView3 != null) {
            // A missing "file_size" extra gives a size of 0.
            editorWebView3.loadDocument(this.editorUrl, filename, this.filePath, this.fileSize);
        }
    }

    public final void onBackRequested() {
        // Posting to the UI thread lets this public method be called from any thread.
        runOnUiThread(this::moveToBackAndPause);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GaldeRioView editorWebView = this.editorView;
        if (editorWebView != null) {
            // Forwards results so the editor can handle requests it started itself.
            editorWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_activity_doc_editor);
        // After recreation, the values come from the saved state (same keys), not the launch
        // intent.
        if (savedInstanceState == null) {
            this.editorUrl = getIntent().getStringExtra("editor_url");
            this.filePath = getIntent().getStringExtra("file_save_path");
            this.fileSize = getIntent().getIntExtra("file_size", 0);
        } else {
            this.editorUrl = savedInstanceState.getString("editor_url");
            this.filePath = savedInstanceState.getString("file_save_path");
            this.fileSize = savedInstanceState.getInt("file_size", 0);
        }
        Logger.log("GaldeRioActivity.onCreate, " + this.editorUrl);
        initBackCallback();
        // initBackCallback has finished the activity when an extra is missing; nothing is loaded.
        if (isFinishing()) return;
        showEditor();
    }

    @Override
    protected void onDestroy() {
        // The editor is released before super.onDestroy.
        releaseEditor();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent, not the original launch
        // intent.
        setIntent(intent);
        this.editorUrl = intent.getStringExtra("editor_url");
        this.filePath = intent.getStringExtra("file_save_path");
        this.fileSize = intent.getIntExtra("file_size", 0);
        Logger.log("GaldeRioActivity.onNewIntent, " + this.editorUrl);
        // Reuses the existing editor and loads the newly requested file.
        showEditor();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("editor_url", this.editorUrl);
        outState.putString("file_save_path", this.filePath);
        outState.putInt("file_size", this.fileSize);
    }
}
