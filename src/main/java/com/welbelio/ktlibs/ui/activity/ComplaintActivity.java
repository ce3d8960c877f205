/*
 * A complaint form where the user picks one of five reasons, types a description and a contact,
 * and submits. Each reason button highlights its own tag view and stores a fixed label in
 * selectedReason. The description input drives a length counter. Submit needs all three values to
 * be non-empty and then hands them to AppActionMgr with a ComplaintCallback, which closes this
 * screen on success.
 */
package com.welbelio.ktlibs.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;

import com.welbelio.ktlibs.databinding.ActivityComplaintBinding;

import com.prilevio.word.R;

import app.dialog.ToastUtil;
import app.util.UrlUtils;

public class ComplaintActivity extends BaseActivity {

    private ActivityComplaintBinding binding;
    /**
     * Stays empty until a reason is tapped, and the last tap wins. Submit refuses to send while it
     * is empty.
     */
    private String selectedReason = "";

    // 注入上下文
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityComplaintBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        bindClickListeners();
        bindTextCounter();
    }

    private void bindClickListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.pornReasonButton.setOnClickListener(this::onPornReasonClick);
        binding.violenceReasonButton.setOnClickListener(this::onViolenceReasonClick);
        binding.harmfulReasonButton.setOnClickListener(this::onHarmfulReasonClick);
        binding.infringementReasonButton.setOnClickListener(this::onInfringementReasonClick);
        binding.otherReasonButton.setOnClickListener(this::onOtherReasonClick);
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void bindTextCounter() {
        binding.descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 300, so 42 characters read "42/300". The limit is
                // not enforced here.
                binding.counterText.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Each reason handler sets the highlight and then the label, and that label is the text sent
     * with the complaint.
     */
    private void onPornReasonClick(View view) {
        highlightReason(binding.pornReasonView);
        selectedReason = "色情";
    }

    private void onViolenceReasonClick(View view) {
        highlightReason(binding.violenceReasonView);
        selectedReason = "血腥暴力";
    }

    private void onHarmfulReasonClick(View view) {
        highlightReason(binding.harmfulReasonView);
        selectedReason = "有害的";
    }

    private void onInfringementReasonClick(View view) {
        highlightReason(binding.infringementReasonView);
        selectedReason = "侵权";
    }

    private void onOtherReasonClick(View view) {
        highlightReason(binding.otherReasonView);
        selectedReason = "其他";
    }

    /**
     * Back and close both only finish the activity and keep nothing of the form.
     */
    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        String description = binding.descriptionInput.getText().toString();
        String contact = binding.contactInput.getText().toString();

        // 检查 selectedReason, description, contact 是否为空
        if (UrlUtils.isEmpty(selectedReason) || UrlUtils.isEmpty(contact) || UrlUtils.isEmpty(description)) {
            // 若有一个为空，提示用户
            ToastUtil.showRetryError();
            return;
        }

        //提交数据
        AppActionMgr.getInstance().submitComplaint(selectedReason, description, contact, new ComplaintCallback(this));
    }

    /**
     * All five tags are reset before one is marked, so exactly one reason shows as selected.
     */
    private void highlightReason(View selectedView) {
        // 重置所有原因的背景
        binding.pornReasonView.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.violenceReasonView.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.harmfulReasonView.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.infringementReasonView.setBackgroundResource(R.drawable.bg_tag_normal);
        binding.otherReasonView.setBackgroundResource(R.drawable.bg_tag_normal);

        // 设置选中原因的背景

        selectedView.setBackgroundResource(R.drawable.bg_tag_selected);
    }
}
