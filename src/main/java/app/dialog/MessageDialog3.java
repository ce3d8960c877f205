/*
 * Shows a title and content with confirm and cancel buttons; either button just dismisses the
 * dialog without reporting which was pressed. newInstance stores the two strings as arguments and
 * onCreate reads them. onViewCreated binds them and wires the buttons.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priratra.globallibs.base.BaseDialogFragment;

import db.MessageDialog3Binding;

/**
 * 消息对话框（带取消按钮）
 */
public class MessageDialog3 extends BaseDialogFragment {


    private MessageDialog3Binding binding;
    /**
     * 标题文本内容
     */
    private String title = "";

    /**
     * 内容文本
     */
    private String content = "";

    public static MessageDialog3 newInstance(String title, String content) {
        Bundle args = new Bundle();
        // The keys "title" and "content" are the ones onCreate reads back.
        args.putString("title", title);
        args.putString("content", content);
        MessageDialog3 dialog = new MessageDialog3();
        dialog.setArguments(args);
        return dialog;
    }

    private void bindListeners() {
        binding.btnConfirm.setOnClickListener(this::onConfirmClick);
        binding.btnCancel.setOnClickListener(this::onCancelClick);
    }

    private void showContent() {
        binding.tvTitle.setText(title);
        binding.tvContent.setText(content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing or null arguments fall back to empty strings, so newInstance(null, null)
            // shows two blank text views.
            title = getArguments().getString("title", "");
            content = getArguments().getString("content", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is valid from here until onDestroyView clears it; showContent and
        // bindListeners run in between.
        binding = MessageDialog3Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
        bindListeners();
    }


    /**
     * Both buttons close the dialog in the same way.
     */
    private void onConfirmClick(View v) {
        dismissSelf();
    }

    private void onCancelClick(View v) {
        dismissSelf();
    }
}
