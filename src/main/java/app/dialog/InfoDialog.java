/*
 * Shows a title and message with no buttons, in a full-width window pinned to the top of the
 * screen. newInstance stores both strings in the arguments and onCreate reads them back.
 * onViewCreated then binds them and makes a tap anywhere on the content dismiss the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseDialogFragment;

import db.InfoDialogBinding;

/**
 * 仅显示信息，无按钮
 */
public class InfoDialog extends BaseDialogFragment {


    private InfoDialogBinding binding;
    /**
     * 标题文本内容
     */
    private String title = "";

    /**
     * 内容文本
     */
    private String message = "";


    private void bindContent() {
        // An empty or null title hides its view; the message is always set, even when empty.
        if (title == null || title.isEmpty()) {
            binding.tvTitle.setVisibility(View.GONE);
        } else {
            binding.tvTitle.setVisibility(View.VISIBLE);
            binding.tvTitle.setText(title);
        }

        binding.tvMessage.setText(message);
    }

    public static InfoDialog newInstance(String title, String message) {
        // The keys "title" and "msg" must match the ones read in onCreate.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        InfoDialog dialog = new InfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.topDialog);
        if (getArguments() != null) {
            // getString with a default also covers a null value, so newInstance(null, null) leaves
            // both fields as empty strings.
            title = getArguments().getString("title", "");
            message = getArguments().getString("msg", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = InfoDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view is not held after the view is gone.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window win = getDialog().getWindow();
            win.setGravity(Gravity.TOP);
            WindowManager.LayoutParams p = win.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Assignment replaces every earlier flag with FLAG_NOT_FOCUSABLE alone, so the window
            // takes no key focus and key input stays with the window behind it.
            p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            win.setAttributes(p);
            // 设置进出动画
            win.setWindowAnimations(R.style.topDialogAnimation);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindContent();
        bindListeners();
    }

    private void onConfirmClick(View v) {
        dismissSelf();
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        binding.getRoot().setOnClickListener(this::onConfirmClick);
    }
}
