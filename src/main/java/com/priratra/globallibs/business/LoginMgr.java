/*
 * Starts phone-code and WeChat logins and passes the result to the caller's callback. Each login
 * chooses a bind call when a user is already logged in and a plain login otherwise. The activity
 * of the latest attempt is kept in currentActivity. The class also builds a version string for
 * display and decides membership from the logged-in user's expiry.
 */
package com.priratra.globallibs.business;

import androidx.appcompat.app.AppCompatActivity;

import wechat.AuthCallback;
import wechat.WeChatHelper;
import callback.Callback;
import config.AppConfig;
import core.AppContext;
import core.Logger;
import com.prilevio.word.R;

public class LoginMgr {
    private static LoginMgr instance;
    /**
     * Set by each login call and not cleared in this class, so it holds the activity of the latest
     * attempt.
     */
    public AppCompatActivity currentActivity;

    public LoginMgr() {
    }

    public static LoginMgr getInstance() {
        if (instance == null) {
            instance = new LoginMgr();
        }
        return instance;
    }

    /**
     * Uses the bind variant with AppConfig.bindMode when a user is already logged in, and a plain
     * phone login otherwise. callback receives the result either way.
     */
    public void loginWithCode(AppCompatActivity activity, String phone, String code, Callback<Boolean> callback) {
        currentActivity = activity;
        // 已登录则走绑定登录，否则直接登录
        if (AccountManager.getInstance().isUserLoggedIn()) {
            AccountManager.getInstance().loginWithPhoneBind(phone, code, AppConfig.bindMode, callback);
        } else {
            AccountManager.getInstance().loginWithPhone(phone, code, callback);
        }
    }

    /**
     * 提供微信登录
     */
    public void loginWithWechat(AppCompatActivity activity, Callback<Boolean> callback) {
        currentActivity = activity;
        // Without WeChat installed, the caller gets the not-installed message and no auth request
        // is sent.
        if (!WeChatHelper.isAppInstalled()) {
            // 没有安装微信
            callback.onError(AppContext.context.getString(R.string.wx_not_installed_msg));
            return;
        }
        WeChatHelper.sendAuth(new AuthCallback() {
            @Override
            public void onSuccess(String code) {
                // The success value is the auth code.
                if (AccountManager.getInstance().isUserLoggedIn()) {
                    AccountManager.getInstance().loginWithWxBind(code, AppConfig.bindMode, callback);
                } else {
                    AccountManager.getInstance().loginWithWx(code, callback);
                }
            }

            @Override
            public void onError(String message) {
                if (message != null) {
                    // Only these two errcode strings are mapped to the auth-failed message. Every
                    // other error is passed through unchanged.
                    if (message.contains("errcode=-4") || message.contains("errcode=-2")) {
                        callback.onError(AppContext.context.getString(R.string.wx_auth_failed_msg));
                        return;
                    }
                }
                callback.onError(message);
            }
        });
    }

    public String getVersionInfo() {
        String versionInfo =
                // 版本信息
                "V" + AppContext.versionName + "." + AppContext.versionCode + "." + AppContext.getUid() +
                        "  " + AppContext.channel+
                        "." + AppContext.getDeviceId() +
                        "." + android.os.Build.VERSION.RELEASE +
                        "." + android.os.Build.VERSION.SDK_INT +
                        // 系统信息
                        "\n" + android.os.Build.DISPLAY;
        // Debug builds get a "DEBUG." prefix in front of the whole string.
        if (Logger.isDebug()) {
            versionInfo = "DEBUG." + versionInfo;
        }
        return versionInfo;
    }

    public boolean isMember() {
        // 如果没有登陆，肯定就不是会员了。
        if (!AccountManager.getInstance().isUserLoggedIn()) {
            return false;
        }
        // A logged-in user counts as a member while their user info is not expired.
        return !AccountManager.getInstance().getUserInfo().isExpired();
    }
}
