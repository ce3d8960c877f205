/*
 * Builds and shows a modal text-input AlertDialog for an activity, reached through a lazily
 * created shared instance. The dialog is shown first, then sized and filled in: the title, the
 * initial text and keyboard focus are set. Confirm and cancel each dismiss the dialog before they
 * report to the caller's InputCallback.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prilevio.word.R;

import com.priratra.globallibs.ui.UiUtils;

import callback.InputCallback;

import app.util.ScreenUtils;

public class InputDialogHelper {
    /**
     * 单例
     */
    private static InputDialogHelper instance;

    /**
     * 获取单例
     */
    public static InputDialogHelper getInstance() {
        // Created on first call; the helper keeps no per-dialog state, so every caller can share
        // it.
        if (instance == null) {
            instance = new InputDialogHelper();
        }
        return instance;
    }

    /**
     * 显示输入对话框
     */
    public void showInputDialog(Activity activity, int titleId, String initString, InputCallback<String> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.inputDialog);
        builder.setView(R.layout.dialog_input);
        AlertDialog dialog = builder.create();
        // Views given through setView are inflated when the dialog is first shown, so the sizing
        // and lookups below come after show().
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置dialog的宽高
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width is 86% of the screen width, truncated; on a 1080-pixel-wide screen that is
        // (int) 928.8 = 928 pixels.
        params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.86);
        window.setAttributes(params);

        TextView title = dialog.findViewById(R.id.dialog_title);
        // A title id of zero or below leaves the layout's own title text.
        if (titleId > 0) {
            title.setText(titleId);
        }
        TextView comfirmBtn = dialog.findViewById(R.id.dialog_confirm);
        TextView cancelBtn = dialog.findViewById(R.id.dialog_cancel);
        EditText input = dialog.findViewById(R.id.dialog_input);

        // 初始值
        input.setText(initString);
        UiUtils.focusWithKeyboard(input);
        comfirmBtn.setOnClickListener(v -> onConfirmClicked(dialog, input, callback, v));
        cancelBtn.setOnClickListener(v -> onCancelClicked(dialog, callback, v));
    }

    /**
     * 点击取消的事件
     */
    private static void onCancelClicked(AlertDialog dialog, InputCallback<String> callback, View v) {
        UiUtils.dismissSafely(dialog);
        // The callback is not null-checked, so callers must pass one.
        callback.onCancel();
    }

    /**
     * 点击确定的事件
     */
    private static void onConfirmClicked(AlertDialog dialog, EditText input, InputCallback<String> callback, View v) {
        UiUtils.dismissSafely(dialog);
        // The text is read after dismissal, and the EditText still holds it; an empty field gives
        // an empty string, not null.
        String txt = input.getText().toString();
        callback.onConfirm(txt);
    }
}
