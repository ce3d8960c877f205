package widget;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import callback.IntCallback;

/**
 * Lets the user choose where to pick from: 0 the app's document list, 1 the system file manager
 * (single file only, so it is offered only when one file is wanted).
 */
public class SourceChooser {
    private static AlertDialog dialog;

    public static void show(AppCompatActivity activity, boolean multiSelect, IntCallback<Integer> callback) {
        hide();
        String[] items = multiSelect ? new String[]{"本机文档"} : new String[]{"本机文档", "系统文件管理"};
        dialog = new AlertDialog.Builder(activity)
                .setItems(items, (d, which) -> callback.onSelected(which))
                .setOnCancelListener(d -> callback.onCancel())
                .create();
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
