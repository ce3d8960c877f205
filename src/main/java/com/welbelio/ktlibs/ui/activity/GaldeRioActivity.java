package com.welbelio.ktlibs.ui.activity;

import editor.EditorWebView;

import dialog.ToastHelper;

import callback.ResultCallback;

import listener.EditorListener;

import file.PathUtils;

import app.ServiceRegistry;

import base.BaseActivity;

import bb.Layouts;
import bb.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

/**
 * Hosts an EditorWebView that opens one file. It needs the "editor_url" and "file_save_path"
 * extras. Back sends the task to the background instead of closing it.
 */
public final class GaldeRioActivity extends BaseActivity {

    /**
     * Listener that does nothing, so the editor is never given a null listener.
     */
    public static final class EmptyEditorListener implements EditorListener {
        EmptyEditorListener() {}

        @Override
        public void onEvent(String type, Object arg) {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onSaved(String filePath, boolean isSaveAs, ResultCallback callback) {
        }
    }

    private EditorWebView editorView;

    private String editorUrl;

    private String filePath;

    private int fileSize;

    private OnBackPressedCallback backCallback;

    private EditorListener listener = new EmptyEditorListener();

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
            ToastHelper.showEditorError();
            finish();
        }
    }

    /**
     * Stops loading, clears history, hides the view and pauses the WebView. The view is kept, so
     * showEditor can resume it.
     */
    private void pauseEditor() {
        EditorWebView clearHistory = this.editorView;
        if (clearHistory != null) {
            clearHistory.stopLoading();
        }
        EditorWebView clearFormData = this.editorView;
        if (clearFormData != null) {
            clearFormData.clearHistory();
        }
        EditorWebView clearCache;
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

    private static final void moveToBackAndPause(GaldeRioActivity $this) {
        // The activity stays alive in the background, so the editor survives and onNewIntent can
        // reuse it.
        $this.moveTaskToBack(true);
        $this.pauseEditor();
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
        EditorWebView editorView2 = this.editorView;
        if (editorView2 != null) {
            editorView2.release();
        }
        // Nulling the field makes a later showEditor build a fresh editor.
        this.editorView = null;
    }

    private void createEditor() {
        this.editorView = new EditorWebView(this);
        EditorWebView editorWebView = this.editorView;
        if (editorWebView != null) {
            editorWebView.setActivity(this);
        }
        EditorWebView editorWebView2 = this.editorView;
        if (editorWebView2 != null) {
            editorWebView2.setListener(this.listener);
        }
        ((ViewGroup)findViewById(ViewIds.editor_container)).addView(this.editorView);
    }

    private void showEditor() {
        if (this.editorView == null) {
            // Rebuilds the editor if releaseEditor has already run.
            createEditor();
        }

        String filename = PathUtils.getFileName(this.filePath);

        EditorWebView editorWebView = this.editorView;
        if (editorWebView != null) {
            editorWebView.setVisibility(View.VISIBLE);
        }
        EditorWebView editorWebView2 = this.editorView;
        if (editorWebView2 != null) {
            editorWebView2.onResume();
        }
        EditorWebView editorWebView3 = this.editorView;
        if (editorWebView3 != null) {
            // A missing "file_size" extra gives a size of 0.
            editorWebView3.loadFile(this.editorUrl, filename, this.filePath, this.fileSize);
        }
    }

    public final void onBackRequested() {
        // Posting to the UI thread lets this public method be called from any thread.
        runOnUiThread(() -> {
            GaldeRioActivity.moveToBackAndPause(GaldeRioActivity.this);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditorWebView editorWebView = this.editorView;
        if (editorWebView != null) {
            // Forwards results so the editor can handle requests it started itself.
            editorWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_doc_editor);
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
        ServiceRegistry.log("GaldeRioActivity.onCreate, " + this.editorUrl);
        initBackCallback();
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
        ServiceRegistry.log("GaldeRioActivity.onNewIntent, " + this.editorUrl);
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
