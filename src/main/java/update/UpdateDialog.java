package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import core.Logger;

/**
 * 更新提示：显示服务器给出的说明，确认后用浏览器打开下载地址。
 */
public class UpdateDialog {
    private static UpdateDialog instance;

    public static UpdateDialog getInstance() {
        if (instance == null) {
            instance = new UpdateDialog();
        }
        return instance;
    }

    public void show(Activity activity, String url, String message, String channel) {
        Logger.log("update for channel " + channel + ": " + url);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton("取消", null)
                .show();
    }
}
