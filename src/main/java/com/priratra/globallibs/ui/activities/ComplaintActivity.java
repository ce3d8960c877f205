/*
 * Complaint form: the user picks one of five reason tags, fills in content and contact, and
 * submits through AppActionMgr.submitComplaint. Each tag click handler highlights its tag and
 * overwrites selectedReason, so only the last click counts. submitComplaint checks the reason,
 * then the contact, then the content, and a SubmitCallback reports the server's answer. Text
 * watchers keep a character counter for each input field in step with its text.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;

import databinding.ActivityComplaintBinding;
import app.dialog.ToastUtil;
import app.util.UrlUtils;

public class ComplaintActivity extends BaseActivity {
    /**
     * Inflated in onCreate before any listener is bound; every handler reads views through it.
     */
    private ActivityComplaintBinding binding;
    // 存储当前选中的举报标签
    private String selectedReason = "";

    // 设置标签选中状态
    private void highlightTag(View tag) {
        // 先清除所有标签的选中状态

        binding.tagPorn.setBackgroundResource(R.drawable.bg_tag_normal);
        // All five tags are reset before the chosen one is marked, so at most one looks selected;
        // a tag added to the layout must also be reset here.
        binding.tagViolence.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.tagHarmful.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.tagInfringement.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.tagOther.setBackgroundResource(R.drawable.bg_tag_normal);

        // 设置当前标签的选中状态
        tag.setBackgroundResource(R.drawable.bg_tag_selected);
    }

    // 色情标签点击事件
    private void selectPornReason(View view) {
        // Clicks arrive on btnPorn, but the highlighted view is tagPorn; the button and tag are
        // separate views paired by these handlers.
        highlightTag(binding.tagPorn);
        // The label text itself is the reason string that submitComplaint sends unchanged.
        selectedReason = "色情";
    }

    // 血腥暴力标签点击事件
    private void selectViolenceReason(View view) {
        highlightTag(binding.tagViolence);
        selectedReason = "血腥暴力";
    }

    // 有害的标签点击事件
    private void selectHarmfulReason(View view) {
        highlightTag(binding.tagHarmful);
        selectedReason = "有害的";
    }

    // 侵权标签点击事件
    private void selectInfringementReason(View view) {
        highlightTag(binding.tagInfringement);
        selectedReason = "侵权";
    }

    // 其他标签点击事件
    private void selectOtherReason(View view) {
        highlightTag(binding.tagOther);
        selectedReason = "其他";
    }

    // 点击取消按钮
    private void closeByCancelButton(View view) {
        finish();
    }

    // 点击提交按钮
    private void submitComplaint(View view) {
        // 获取输入框文本
        var content = binding.etContent.getText().toString();
        var contacts = binding.etContact.getText().toString();

        // 验证输入
        if (UrlUtils.isEmpty(selectedReason)) {
            // The first field that UrlUtils.isEmpty rejects shows the same retry toast and stops,
            // so nothing is sent until all three are filled.
            ToastUtil.showRetryError();
            return;
        }
        if (UrlUtils.isEmpty(contacts)) {
            ToastUtil.showRetryError();
            return;
        }
        if (UrlUtils.isEmpty(content)) {
            ToastUtil.showRetryError();
            return;
        }

        // SubmitCallback holds this activity so that it can toast and finish it once the server
        // answers.
        var callback = new SubmitCallback(this);
        AppActionMgr.getInstance().submitComplaint(selectedReason, content, contacts, callback);


    }

    // 绑定按钮点击事件
    private void bindClickListeners() {
        // 返回按钮
        binding.btnBack.setOnClickListener(this::closeByNavButton);

        // 举报标签点击事件
        binding.btnPorn.setOnClickListener(this::selectPornReason);
        // Each reason button is paired with its own handler, and that handler sets the matching
        // tag and reason.
        binding.btnViolence.setOnClickListener(this::selectViolenceReason);
        binding.btnHarmful.setOnClickListener(this::selectHarmfulReason);
        binding.btnInfringement.setOnClickListener(this::selectInfringementReason);
        binding.btnOther.setOnClickListener(this::selectOtherReason);

        // 取消和提交按钮点击事件
        binding.btnCancel.setOnClickListener(this::closeByCancelButton);
        binding.btnSubmit.setOnClickListener(this::submitComplaint);
    }

    // 初始化文本变化监听器，更新字数统计
    private void bindTextWatchers() {
        // 监听投诉内容变化
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the current length over 300; for example, 12 characters shows "12/300". The
            // number is display text only.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新投诉内容字数统计
                binding.tvContentCount.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听联系方式变化
        binding.etContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same counter for the contact field against 30; for example, 8 characters shows
            // "8/30".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新联系方式字数统计
                binding.tvContactCount.setText(s.length() + "/30");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated before initStatusBar, which receives binding.topBar, and before setContentView
        // takes its root.
        binding = ActivityComplaintBinding.inflate(getLayoutInflater());
        initStatusBar(true, binding.topBar, "#FFFFFFFF");
        setContentView(binding.getRoot());


        // Bound after setContentView, so the views receiving listeners are the ones on screen.
        bindClickListeners();
        bindTextWatchers();
    }

    private void closeByNavButton(View view) {
        finish();
    }

    public static void start(Context context) {
        var starter = new Intent(context, ComplaintActivity.class);
        context.startActivity(starter);
    }
}
