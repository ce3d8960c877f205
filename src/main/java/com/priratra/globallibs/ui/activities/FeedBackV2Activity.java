/*
 * Feedback form with text, contact and attached images. A horizontal ImageAdapter's add action
 * opens a picker through openAllFile, and addImages appends the picked FileInfo items. On submit,
 * the content is first offered to handleDebugCommand, then checked, then sent with the adapter's
 * URIs through submitRequest behind a loading indicator. Success and error both hide the indicator
 * and close the screen.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;

import adapters.ImageAdapter;
import callback.Callback;
import databinding.ActivityFeedbackV2Binding;
import app.media.FileInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FeedBackV2Activity extends BaseActivity {
    private ActivityFeedbackV2Binding binding;
    private ImageAdapter imageAdapter;

    private void bindClickListeners() {
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
        binding.btnBack.setOnClickListener(this::closePage);
    }

    private void submitFeedback() {
        // The fields are looked up by id rather than through binding; both ids must exist in the
        // inflated layout.
        EditText edit = findViewById(R.id.et_feedback_content);
        EditText contactEdit = findViewById(R.id.et_feedback_contact);
        String content = edit.getText().toString();
        String contact = contactEdit.getText().toString();
        // If handleDebugCommand returns true, the text was consumed as a command and nothing is
        // checked or sent.
        if(AppActionMgr.getInstance().handleDebugCommand(content)) {
            return;
        }
        if (content.isEmpty() || contact.isEmpty()) {
            tip(R.string.input_required);
            return;
        }
        // Contact needs at least 6 characters; 5 characters shows contact_too_short.
        if(contact.length() < 6) {
            tip(R.string.contact_too_short);
            return;
        }

        // The image URIs go under "files" next to "content" in the data map, while contact travels
        // as a separate argument.
        var files = imageAdapter.getUris();
        HashMap<String, Object> data = new HashMap<>();
        data.put("content", content);
        data.put("files", files);

        this.showLoading();
        AppActionMgr.getInstance().submitRequest(data, contact, new Callback<Boolean>() {
            @Override
            public void onError(Object e) {
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(Boolean result) {
                hideLoading();
                tipSysOK();
                finish();
            }
        });
    }

    private void initImageRecycler() {
        imageAdapter = new ImageAdapter(this, this::onAddImageClick);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.rvImages.setLayoutManager(layoutManager);
        binding.rvImages.setAdapter(imageAdapter);
    }

    /**
     * Raw List: every element is cast to FileInfo, and a null or empty list adds nothing.
     */
    private void addImages(List list) {
        if (Objects.isNull(list) || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            imageAdapter.addItem((FileInfo) list.get(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackV2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStatusBar(true, binding.topBar);
        initImageRecycler();
        bindClickListeners();
    }

    private void closePage(View view) {
        finish();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackV2Activity.class);
        context.startActivity(starter);
    }

    private void pickImages() {
        openAllFile(this::addImages);
    }

    /**
     * The index is ignored, so any add slot opens the same picker.
     */
    private void onAddImageClick(int index) {
        pickImages();
    }

    private void onSubmitClick(View view) {
        submitFeedback();
    }
}
