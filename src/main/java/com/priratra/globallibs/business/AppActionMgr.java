/*
 * App-level actions that mostly forward to ApiClient: error and registration reports, feedback and
 * complaints, account deletion, saved-document notices, update prompts, logout with restart, and a
 * local parser for debug commands. Feedback with images runs in two stages. submitRequest uploads
 * through a fresh ImageUploader, then FeedbackUploadCallback calls buildAndSendContent, which
 * appends image tags and ends in sendFeedback. Each wrapper callback reports a server success to
 * the caller as true and passes errors on unchanged. The shared instance is created on the first
 * getInstance call.
 */
package com.priratra.globallibs.business;

import android.app.Activity;

import java.util.HashMap;

import callback.Callback;
import core.AppContext;
import core.Logger;
import core.PreferenceStore;
import app.dialog.ToastUtil;
import app.media.FileInfo;
import app.media.FileUtils;
import gb.CloudService;
import update.UpdateDialog;
import util.IntroHelper;
import app.util.TimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppActionMgr {
    private static AppActionMgr instance;

    public AppActionMgr() {

    }

    public static AppActionMgr getInstance() {
        if (instance == null) {
            instance = new AppActionMgr();
        }
        return instance;
    }

    /**
     * Sends behaviour code 4 with no callback, so the outcome is not seen here.
     */
    public void reportRegistration() {
        ApiClient.getInstance().uploadAdBehaviour(4);
    }

    /**
     * The report's result is ignored either way, because both callback methods are empty.
     */
    public void reportAppError(int type, String message) {
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object res) {
            }

            @Override
            public void onError(Object message) {
            }
        };
        ApiClient.getInstance().reportAppError(type, message, callback);
    }

    public String buildUrl(String url, HashMap<String, String> params) {
        return ApiClient.getInstance().buildUrl(url, params);
    }

    /**
     * Checks run in this order: a login command, an editor host command, the exact text
     * "enable_log", then the apitype, apitype2 and editor prefixes. The first match acts, shows a
     * toast and returns true. false means nothing matched.
     */
    public boolean handleDebugCommand(String cmd) {
        // 本地处理登陆命令
        String[] loginResult = TimeUtils.parseLoginCommand(cmd);
        if (loginResult != null) {
            // loginResult[1] is parsed as the user id, so it must be an integer string or parseInt
            // throws NumberFormatException.
            AppContext.saveLogin(Integer.parseInt(loginResult[1]), loginResult[0]);
            ToastUtil.showText(loginResult[1] + " logged in");
            return true;
        }
        String hostResult = TimeUtils.parseEditorCommand(cmd);
        if (hostResult != null) {
            OfficeEditorLauncher.host = hostResult;
            ToastUtil.showText(hostResult + " is set");
            return true;
        }
        // "enable log"
        if (cmd.equals("enable_log")) {
            Logger.enabled = true;
            // The flag is both set in memory and stored under LOG_ENABLE, so the stored value
            // agrees with the live one.
            PreferenceStore.putBoolean("LOG_ENABLE", true);
            ToastUtil.showText("LOG ENABLED");
            return true;
        }
        // aippt api
        if (cmd.contains("change aippt apitype=")) {
            // Only the last character of the command is kept: "change aippt apitype=3" sets
            // apiType to "3", while "change aippt apitype=12" sets it to "2".
            char apitype = cmd.charAt(cmd.length() - 1);
            ApiTypeConfig.apiType = String.valueOf(apitype);
            ToastUtil.showText("apitype = " + apitype);
            return true;
        }
        if (cmd.contains("change aippt apitype2=")) {
            char apitype2 = cmd.charAt(cmd.length() - 1);
            ApiTypeConfig.apiType2 = String.valueOf(apitype2);
            ToastUtil.showText("apitype2 = " + apitype2);
            return true;
        }

        // change editor
        if (cmd.contains("change editor=")) {
            // A non-digit last character leaves type at 0. Digits other than 0 and 1 are stored
            // but show no toast. For example, "change editor=1" stores 1 and "change editor=x"
            // stores 0.
            char editorType = cmd.charAt(cmd.length() - 1);
            int type = 0;
            if (Character.isDigit(editorType)) {
                type = Character.getNumericValue(editorType);
            }
            PreferenceStore.putInt("debugEditorType", type);
            if (type == 0) {
                ToastUtil.showText("editor = WPS");
            } else if (type == 1) {
                ToastUtil.showText("editor = Only Office");
            }
            return true;
        }

        return false;
    }

    /**
     * Any success value from the server reaches callback as true.
     */
    public void sendFeedback(String message, String contact, Callback<Boolean> callback) {
        Callback submitCallback = new Callback() {
            @Override
            public void onSuccess(Object res) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        };
        ApiClient.getInstance().submitFeedback(message, contact, submitCallback);
    }

    /**
     * The text is sent only after the upload succeeds, through FeedbackUploadCallback. An upload
     * error goes to callback and nothing is sent.
     */
    public void submitRequest(HashMap<String, Object> params, String contact, Callback<Boolean> callback) {
        // 先上传图片，再发送内容。
        // Each request has its own uploader, so requests running at the same time keep their files.
        ImageUploader imageUploader = new ImageUploader();
        imageUploader.setUris(params);
        imageUploader.upload(new FeedbackUploadCallback(this, imageUploader, params, contact, callback));
    }

    // 拼装所有内容
    void buildAndSendContent(ImageUploader uploader, HashMap params, String contact, Callback callback, Boolean ignore) {
        JSONObject info = uploader.buildJsonParams(params);
        String content = info.optString("content");
        JSONArray files = info.optJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            // 加入图片；
            content += "" +
                    "\n[IMG]" + files.optString(i) + "[/IMG]";
        }
        sendFeedback(content, contact, callback);
    }

    public void submitComplaint(String reason, String content, String contact, Callback<Boolean> callback) {
        Callback submitCallback = new Callback() {
            @Override
            public void onSuccess(Object res) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        };

        ApiClient.getInstance().submitFeedbackDetailed(reason, content, contact, submitCallback);
    }

    /**
     * Local logout runs only after the server confirms the cancellation. On error the user stays
     * logged in and the message is passed on.
     */
    public void deleteAccount(Callback<Boolean> callback) {
        // 去调用注销，
        Callback cancelCallback = new Callback() {
            @Override
            public void onSuccess(Object res) {
                AccountManager.getInstance().onLogout();
                callback.onSuccess(true);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        };
        ApiClient.getInstance().cancelAccount(cancelCallback);
    }

    public void notifyDocSaved(String filePath, String downloadUrl) {
        FileInfo file = FileUtils.getFileInfoFromPath(filePath);
        // Only the file name and type joined by a dot are sent: name "report" and type "docx" give
        // "report.docx".
        final String filename = file.name + "." + file.type;
        ApiClient.getInstance().notifyDocSaved(filename, downloadUrl);
    }

    /**
     * 显示更新弹窗
     */
    public void showUpdateDialog(Activity activity) {
        // With no update info there is no prompt.
        CloudService updateInfo = AccountManager.getInstance().getUpdateInfo();
        if (updateInfo == null) {
            return;
        }
        int minVersion = updateInfo.minVersion;
        // The dialog appears only when the installed versionCode is below minVersion. versionCode
        // 40 with minVersion 42 shows it; versionCode 42 or more does not.
        if (AppContext.versionCode >= minVersion) {
            // minVersion较大才需要更新提示 
            return;
        }
        // 触发更新弹窗
        UpdateDialog.getInstance().show(activity, updateInfo.url, updateInfo.message, AppContext.channel);
    }

    public void logoutAndRestart(Activity activity, Class<?> autoStart) {
        // 退出登录
        AccountManager.getInstance().onLogout();
        // 清除隐私同意记录
        AccountManager.getInstance().clearPrivacyConsent();
        // 1.5 s later, after logout and after the consent record is cleared, autoStart (the
        // start screen) is opened as a fresh task; it then asks for consent again.
        Logger.runDelayed(1500, () -> {
            IntroHelper.show(activity, autoStart);
        });
    }
}
