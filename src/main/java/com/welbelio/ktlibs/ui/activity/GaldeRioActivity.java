/*
 * Hosts one GaldeRioView that loads a single file, named by a URL, a local path and a size. The
 * three values come from the launching intent, or from the saved instance state after recreation.
 * initBackCallback either registers the back handler and creates the view, or finishes when a
 * value is missing. showEditor then makes the view visible, resumes it and loads the document. A
 * later intent reuses the same view for a new file, and onDestroy detaches and destroys the view.
 */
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

/**
 * Hosts an GaldeRioView that opens one file. It needs the "editor_url" and "file_save_path"
 * extras. Back sends the task to the background instead of closing it.
 */
public final class GaldeRioActivity extends BaseActivity {

    /**
     * A no-op listener, so the view always has a non-null listener; every editor event is ignored.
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

    /**
     * Defaults to 0 when the "file_size" extra or saved value is absent.
     */
    private int fileSize;

    private OnBackPressedCallback backCallback;

    private EditorEventListener listener = new EmptyEditorListener();

    /**
     * The view is created only when both the URL and the path are present. The back callback
     * starts enabled and is tied to this activity's lifecycle, so the dispatcher drops it when the
     * activity is destroyed.
     */
    private void initBackCallback() {
        if (this.editorUrl != null && this.filePath != null) {
            this.backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    GaldeRioActivity.this.onBackRequested();
                }
            };
            getOnBackPressedDispatcher().addCallback(this, this.backCallback);
            createEditor();

        } else {
            ToastUtil.showRetryError();
            finish();
        }
    }

    /**
     * Stops loading, clears history, hides and pauses the view, but keeps it so showEditor can
     * resume it without creating a new one.
     */
    private void pauseEditor() {
        if (this.editorView != null) {
            this.editorView.stopLoading();
            this.editorView.clearHistory();
            this.editorView.setVisibility(View.INVISIBLE);
            this.editorView.onPause();
        }
    }

    /**
     * moveTaskToBack(true) moves the whole task even when this activity is not its root; the view
     * is paused afterwards.
     */
    private void moveToBackAndPause() {
        moveTaskToBack(true);
        pauseEditor();
    }

    /**
     * Removes the view from its parent before destroying it, and is safe when no view exists. The
     * field is nulled, so a later showEditor would build a fresh view.
     */
    private void releaseEditor() {
        ViewParent parent = this.editorView != null ? this.editorView.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.editorView);
        }
        if (this.editorView != null) {
            this.editorView.destroy();
        }
        this.editorView = null;
    }

    /**
     * Needs the content view already set, because the new view is added to the editor_container in
     * that layout.
     */
    private void createEditor() {
        this.editorView = new GaldeRioView(this);
        this.editorView.setActivity(this);
        this.editorView.setListener(this.listener);
        ((ViewGroup)findViewById(R.id.editor_container)).addView(this.editorView);
    }

    /**
     * Creates the view only if it was released. Every call reloads the document, which is how
     * onNewIntent shows a new file in the existing view.
     */
    private void showEditor() {
        if (this.editorView == null) {
            createEditor();
        }

        String filename = new File(this.filePath).getName();

        if (this.editorView != null) {
            this.editorView.setVisibility(View.VISIBLE);
            this.editorView.onResume();
            this.editorView.loadDocument(this.editorUrl, filename, this.filePath, this.fileSize);
        }
    }

    /**
     * Posts the work to the UI thread, so it may be called from a thread that is not the UI
     * thread.
     */
    public final void onBackRequested() {
        runOnUiThread(this::moveToBackAndPause);
    }

    /**
     * Forwards activity results to the view, for example results of activities it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.editorView != null) {
            this.editorView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_activity_doc_editor);
        // After recreation the saved state wins over the intent. Its keys match those written in
        // onSaveInstanceState.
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
        releaseEditor();
        super.onDestroy();
    }

    /**
     * Takes the new file from the intent, bypassing initBackCallback, so the back callback is not
     * registered twice and no missing-value check runs here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.editorUrl = intent.getStringExtra("editor_url");
        this.filePath = intent.getStringExtra("file_save_path");
        this.fileSize = intent.getIntExtra("file_size", 0);
        Logger.log("GaldeRioActivity.onNewIntent, " + this.editorUrl);
        showEditor();
    }

    /**
     * Saves the three values under the same keys onCreate reads, so recreation reloads the same
     * file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("editor_url", this.editorUrl);
        outState.putString("file_save_path", this.filePath);
        outState.putInt("file_size", this.fileSize);
    }
}
