/*
 * Result screen that decodes a JSON list of ResultModel from the "ocrlist" extra and shows the
 * entries in a horizontal, snapping RecyclerView. The text of the visible entry is edited in a
 * multi-line box. Scrolling sets currentIndex and loads that entry's text, and every edit is
 * written back to the adapter at currentIndex. Copying and the selection menu are gated by
 * OcrLibs.enableCopy. Export sends the adapter's list to OcrLibs.finishPreEditTask, back sends
 * null, and re-scan closes this screen and reopens the picture list or editor.
 */
package com.priratra.ocr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.ocr.gallery.GalleryPagerSnapHelper;
import com.priratra.ocr.model.ResultModel;
import com.priratra.ocr.result.ResultAdapter;

import app.dialog.ToastUtil;

import java.util.ArrayList;

public class OcrPreviewActivity extends AppCompatActivity {
    private ResultAdapter adapter;
    private RecyclerView recyclerView1;
    private EditText editText1;
    private RadioButton exportBtn;
    private RadioButton re_scanBtn;
    private RadioButton newline;
    private RadioButton copyBtn;
    private Button backBtn;
    private LinearLayoutManager layoutmgr;
    private Gson mGson;
    /**
     * Stays -1 until the first scroll callback reports a position.
     */
    private int currentIndex = -1;

    private void updateContentSelection(){
        editText1.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // With copying disabled, returning false stops the selection menu from opening,
                // and the offline error is shown.
                if (!OcrLibs.enableCopy) {
                    ToastUtil.showOfflineError();
                    return false;
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                if (!OcrLibs.enableCopy) {
                    ToastUtil.showOfflineError();
                    return false;
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (!OcrLibs.enableCopy) {
                    ToastUtil.showOfflineError();
                    return false;
                }
                // Not handled here, so the text box runs the standard copy, cut or paste.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for user edits and also for the setText in updateTextView, which writes the
                // same text back to the current entry.
                adapter.updateResultData(currentIndex, s.toString());
            }
        });
    }

    private void updateTextView() {
        ResultModel data = adapter.getResultData(currentIndex);
        // Leaves the box unchanged when the adapter has no entry for the index.
        if (data != null) {
            editText1.setText(data.result);
        }
    }

    private void finishPreview(boolean backQuit){

        // The screen finishes first and the listener is told afterwards: with null on back, which
        // is reported as an empty string, or with the edited list on export.
        this.finish();
        if(backQuit){
            OcrLibs.finishPreEditTask(null);
        }
        else {
            OcrLibs.finishPreEditTask(adapter.getResultList());
        }
    }
    private void copyText() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the whole box, not just the selection, and the clip label is null.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, editText1.getText()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_preview);
        recyclerView1 = findViewById(R.id.recyclerView_ocrpreview);
        editText1 = findViewById(R.id.editTextTextMultiLine);
        exportBtn = findViewById(R.id.buttonexport);
        re_scanBtn = findViewById(R.id.re_scanBtn);
        newline = findViewById(R.id.newline);
        copyBtn = findViewById(R.id.copy);
        backBtn = findViewById(R.id.preview_back_button);

        copyBtn.setOnClickListener((v)->{
            if (!OcrLibs.enableCopy) {
                ToastUtil.showOfflineError();
                return;
            }
            Toast.makeText(this, getString(R.string.copy_tip), Toast.LENGTH_SHORT).show();
            copyText();
        });
        newline.setOnClickListener((v)->{
            // Toggles the indent of the current entry in the adapter, then reloads the box from
            // that entry.
            adapter.switchIndent(currentIndex);
            editText1.setText(adapter.getResultData(currentIndex).result);
        });

        re_scanBtn.setOnClickListener((v) -> {
            this.finish();
            // Routing follows the shared picture list, which still holds the pictures from
            // capture.
            OcrLibs.jump2piclist(this);
        });
        backBtn.setOnClickListener((v) -> {
            finishPreview(true);
        });
        mGson = new Gson();
        String jsonString = getIntent().getStringExtra("ocrlist");
        // Gson needs the parameterized type here so that it builds ResultModel elements.
        ArrayList<ResultModel> resultList = mGson.fromJson(jsonString, TypeToken.getParameterized(ArrayList.class, ResultModel.class).getType());
        Log.e("OcrPreviewActivity", resultList.toString());
        layoutmgr = new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        recyclerView1.setLayoutManager(layoutmgr);
        adapter = new ResultAdapter(resultList, this);
        recyclerView1.setAdapter(adapter);
        // Clears any existing fling listener before the snap helper attaches its own.
        recyclerView1.setOnFlingListener(null);
        new GalleryPagerSnapHelper().attachToRecyclerView(recyclerView1);
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = layoutmgr.findFirstVisibleItemPosition();
                // A negative position means no item is laid out yet.
                if (position < 0) {
                    return;
                }
                // onScrolled fires repeatedly while scrolling. The text is reloaded only when the
                // first visible item changes, for example from 0 to 1.
                if (currentIndex == position) {
                    return;
                }
                currentIndex = position;
                Log.e("OcrPreviewActivity", "index = " + currentIndex);
                updateTextView();
            }
        });

        exportBtn.setOnClickListener((v) -> {
            finishPreview(false);
        });

        // Installed after the adapter exists, because the text watcher writes to the adapter.
        updateContentSelection();
    }


}
