/*
 * Holds the process-wide account and startup state: the loaded server config, the current user
 * info, and flags for SDK start and startup completion. Startup runs through refreshSession, which
 * loads config, then tries to fetch user info, then marks startup done and posts event 100;
 * awaitStartup lets callers wait on that event. Each login path hands the server's JSON reply to
 * applyLoginResult or loginWithToken, which save the login, refetch user info through
 * ensureUserInfo and post 101. setUserInfo keeps the stored token in step with the user object and
 * posts 103 on each call. Network calls go through ApiClient's singleton.
 */
package com.priratra.globallibs.business;

import core.AppContext;
import core.Logger;
import core.PreferenceStore;
import com.prilevio.word.R;
import config.AppConfig;
import gb.CloudService;
import gb.OssSign;
import gb.ServerConfig;
import gb.VipInfo;
import event.Event;
import event.EventBus;
import event.EventHandler;
import callback.Callback;
import callback.DialogCallback;
import callback.ResultCallback;
import app.dialog.TipDialogFragment;
import vb.EnvManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountManager {
    /**
     * Created on the first getInstance call and kept for the process, so all callers share the
     * fields below.
     */
    private static AccountManager instance;
    /**
     * Null means logged out for isUserLoggedIn; it is assigned only in setUser, which setUserInfo
     * calls before touching the token.
     */
    private VipInfo userInfo;
    /**
     * Set at the end of startSdk so later calls return early; nothing here clears it, so the SDK
     * start runs once per process.
     */
    private boolean sdkInited = false;
    /**
     * Becomes true in onStartupComplete; awaitStartup checks it to choose between calling back at
     * once and waiting for event 100.
     */
    private boolean startupDone = false;

    /**
     * Holds only the most recent awaitStartup listener; an earlier waiter's listener stays
     * registered on the bus but is no longer referenced here.
     */
    EventHandler pendingListener;
    /**
     * Null until the first successful loadConfig; getConfig and getUpdateInfo both handle the null
     * case.
     */
    public ServerConfig config;

    // 初始化 SDK
    public void initSdk() {
        // Consent is stored before the start, so a later hasPrivacyConsent with the gate on reads
        // the flag written here.
        recordPrivacyConsent();
        startSdk();
    }

    // 获取单例实例
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public CloudService getUpdateInfo() {
        // With no config loaded the field access throws and the catch turns that into null, so
        // this returns null until loadConfig has succeeded.
        try {
            return config.cloud;
        } catch (Exception e) {
            return null;
        }
    }

    // 检查隐私同意标志
    public boolean hasPrivacyConsent() {
        // With the gate off this always reports true, so startSdkIfConsented always starts the SDK.
        if (!AppConfig.firstLaunchGate) {
            return true;
        }
        // With the gate on, the answer is the flag recordPrivacyConsent stores under this key;
        // clearPrivacyConsent removes it.
        return PreferenceStore.getBoolean("mmkv_first_in");
    }

    // 加载服务配置
    public void loadConfig(Callback<Boolean> callback) {
        // The callback may be null; the config is applied before the callback runs, and success
        // passes null rather than true.
        ApiClient.getInstance().fetchConfig(new Callback<ServerConfig>() {
            @Override
            public void onError(Object errMsg) {
                if (callback == null) {
                    return;
                }
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(ServerConfig data) {
                // setConfig also hands the config's base URL to EnvManager.
                setConfig(data);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(null);
            }
        });
    }

    // 初始化 SDK
    public void startSdk() {
        // Repeat calls return here, including the one that each retry of refreshSession makes
        // through startSdkIfConsented.
        if (sdkInited) {
            return;
        }
        Logger.initLogger();
        PlaceholderMgr.getInstance().doNothing();
        // Reports ad behaviour action 1; ApiClient does so only when reporting is enabled and an
        // OAID provider answers.
        ApiClient.getInstance().uploadAdBehaviour(1);
        sdkInited = true;
        Logger.log("sdk inited");
    }

    // 检查启动是否完成
    public boolean isStartupDone() {
        return startupDone;
    }

    // 完成启动
    private void onStartupComplete() {
        // The flag is set before posting, so any handler of event 100 that asks isStartupDone
        // already gets true.
        startupDone = true;
        // 启动完成了就给个通知
        EventBus.getInstance().post(100);
        // Event 101 follows only when user info is present, for example when ensureUserInfo
        // succeeded during refreshSession.
        if (isUserLoggedIn()) {
            EventBus.getInstance().post(101);
        }
    }

    // 释放监听器并回调
    private void releaseListener(EventHandler listener, ResultCallback callback, Event eventMessage) {
        EventBus.getInstance().unregister(listener);
        // Compared before clearing because a later awaitStartup call may have replaced the field,
        // and that newer waiter's reference must stay.
        if (pendingListener == listener) {
            pendingListener = null;
        }
        callback.onSuccess(null);
    }

    /**
     * Clears the stored token, then reloads config. A failed load retries after 1000 ms with no
     * limit. Once config loads, startup completes whether or not user info could be fetched.
     * startSdkIfConsented runs at once, without waiting for these requests.
     */
    public void refreshSession() {
        // Runs again on every retry, so the token is cleared each time before config reloads.
        saveToken(null);
        loadConfig(new Callback<Boolean>() {
            @Override
            public void onError(Object errMsg) {
                scheduleRefresh();
            }

            @Override
            public void onSuccess(Boolean data) {
                // When AppContext reports no login, ensureUserInfo fails at once without a
                // request, so a logged-out start still reaches onStartupComplete.
                ensureUserInfo(new Callback<Boolean>() {
                    @Override
                    public void onError(Object errMsg) {
                        onStartupComplete();
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        onStartupComplete();
                    }
                });
            }
        });
        startSdkIfConsented();
    }

    // 调度刷新任务
    private void scheduleRefresh() {
        // Each retry calls refreshSession again in full, issuing another config request, until one
        // succeeds.
        Logger.runDelayed(1000, this::refreshSession);
    }

    // 等待启动完成，添加事件监听器
    public void awaitStartup(ResultCallback callback) {
        if (isStartupDone()) {
            // Runs synchronously on the calling thread when startup is already done; otherwise the
            // callback fires from the event 100 handler.
            callback.onSuccess(null);
        } else {
            // Each caller's listener removes itself, so every waiting caller hears startup once.
            pendingListener = new EventHandler() {
                @Override
                public void onEvent(Event event) {
                    releaseListener(this, callback, event);
                }
            };
            EventBus.getInstance().register(100, pendingListener);
        }
    }

    public String getUserId() {
        // Returns the user's numeric id as text when user info is loaded, and the device id
        // otherwise.
        var uinfo = AccountManager.getInstance().getUserInfo();
        if (uinfo != null) {
            return String.valueOf(uinfo.userId);
        }
        return AppContext.getDeviceId();
    }

    // 检查用户是否登录
    public Boolean isUserLoggedIn() {
        // Checks presence only; getLoginState also requires isValid on the stored info.
        return userInfo != null;
    }

    // 获取登录状态
    public Boolean getLoginState() {
        if (userInfo == null)
            return false;
        else
            return userInfo.isValid();
    }

    // 记录隐私同意
    public void recordPrivacyConsent() {
        PreferenceStore.putBoolean("mmkv_first_in", true);
        // Event 106 is posted on every call, even when consent was already recorded.
        EventBus.getInstance().post(106);
    }

    // 已同意隐私则启动 SDK
    public void startSdkIfConsented() {
        if (hasPrivacyConsent()) {
            startSdk();
        }
    }

    // 清除隐私同意标志
    public void clearPrivacyConsent() {
        PreferenceStore.remove("mmkv_first_in");
    }

    // 登出
    public void onLogout() {
        // AppContext is cleared and 102 posted while userInfo is still set; setUserInfo(null) then
        // clears the token and posts 103.
        AppContext.clear();
        EventBus.getInstance().post(102);
        setUserInfo(null);
    }

    // 设置服务配置
    public void setConfig(ServerConfig cfg) {
        // cfg must be non-null, since its baseUrl is read right away.
        config = cfg;
        EnvManager.setBaseUrl(cfg.baseUrl);
    }

    // 设置令牌
    public void saveToken(String token) {
        VipInfo.setLocalToken(token);
    }

    public void setUserInfo(VipInfo info) {
        // userInfo is assigned first because the guest branch writes the session id into the
        // stored object.
        setUser(info);
        if (info != null) {
            // Guests keep whatever token was stored and get the sign-in session id; other users
            // store product.token when product is present, and a null product leaves the token
            // unchanged.
            if (Logger.isGuest()) {
                userInfo.setSessionId(SignInMgr.getInstance().getSessionId());
            } else {
                if (info.product != null) {
                    saveToken(info.product.token);
                }
            }
        } else {
            // Passing null clears the stored token.
            saveToken(null);
        }

        // Posted on every call, including null and unchanged info.
        EventBus.getInstance().post(103);
    }

    public void setUser(VipInfo info) {
        userInfo = info;
    }

    public VipInfo getUserInfo() {
        return userInfo;
    }

    public void ensureUserInfo(Callback<Boolean> callback) {
        // 如果没有登录，直接回调错误
        if (!AppContext.isLoggedIn()) {
            // No request is made and the callback is called directly, so callback must be non-null
            // on this path; the request callbacks below accept null.
            callback.onError(null);
            return;
        }

        ApiClient.getInstance().fetchUserInfo(new Callback<VipInfo>() {
            @Override
            public void onError(Object errMsg) {
                if (callback == null) {
                    return;
                }
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(VipInfo data) {
                // Storing the fetched info also updates the token and posts 103, before true is
                // reported.
                setUserInfo(data);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(true);
            }
        });
    }

    // 以下为与服务器交互的 API 方法

    // 获取手机验证码
    public void requestSms(String phone, Callback<String> callback) {
        ApiClient.getInstance().requestSmsCode(phone, callback);
    }

    /**
     * Returns the signed result directly, so the calling thread waits for ApiClient's synchronous
     * request.
     */
    public OssSign getOssUploadSign(String signContent) {
        return ApiClient.getInstance().getOssUploadSign(signContent);
    }

    // 手机号登录
    public void loginWithPhone(String phone, String code, Callback<Boolean> callback) {
        ApiClient.getInstance().phoneLogin(phone, code, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                applyLoginResult(data, callback);
            }
        });
    }

    // 微信登录
    public void loginWithWx(String code, Callback<Boolean> callback) {
        ApiClient.getInstance().wxLogin(code, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                applyLoginResult(data, callback);
            }
        });
    }

    // 绑定手机 + 登录
    public void loginWithPhoneBind(String phone, String code, boolean reset, Callback<Boolean> callback) {
        ApiClient.getInstance().bindPhoneLogin(phone, code, reset, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Dialog type 2 marks the phone bind flow; loginWithWxBind passes 1.
                loginWithToken(2, data, callback);
            }
        });
    }

    // 微信绑定 + 登录
    public void loginWithWxBind(String code, boolean reset, Callback<Boolean> callback) {
        ApiClient.getInstance().wxBindLogin(code, reset, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                loginWithToken(1, data, callback);
            }
        });
    }

    // 绑定手机号
    public void bindPhone(String phone, String code, Callback<Boolean> callback) {
        ApiClient.getInstance().bindPhone(phone, code, new Callback() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                // After a successful bind, user info is refetched; a failed refetch turns the
                // whole call into an error even though the bind request succeeded.
                ensureUserInfo(new Callback<Boolean>() {
                    @Override
                    public void onError(Object data) {
                        callback.onError(data);
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        callback.onSuccess(true);
                    }
                });
            }
        });
    }

    public void postRequest(String url, HashMap<String, String> params, Callback callback) {
        // Posts to any path with no login handling; the callback gets whatever the HttpClient
        // delivers.
        ApiClient.getInstance().getHttpClient().postJson(url, params, callback);
    }

    // ---------------- 内部辅助方法 ----------------

    private void loginWithToken(int dialogType, JSONObject resp, Callback<Boolean> callback) {
        // optString gives an empty string when the reply has no token, which skips the dialog and
        // finishes without saving any login.
        String oldToken = resp.optString("token");
        if (oldToken.isEmpty()) {
            finishLogin(resp, callback);
            return;
        }

        TipDialogFragment dialog = new TipDialogFragment(dialogType);
        // The dialog is shown on LoginMgr's current activity; the login callback runs only when
        // the user cancels or confirms.
        dialog.showWithListener(LoginMgr.getInstance().currentActivity, new DialogCallback() {
            @Override
            public void onCancel() {
                callback.onError(AppContext.context.getString(R.string.login_error));
            }

            @Override
            public void onConfirm() {
                // onLogout clears AppContext, user info and the stored token first, and only then
                // are the reply's uid and token saved, so the new login is what remains.
                onLogout();
                AppContext.saveLogin(resp.optInt("uid"), resp.optString("token"));
                finishLogin(resp, callback);
            }
        });
    }

    private void applyLoginResult(JSONObject data, Callback<Boolean> callback) {
        // 保存登录信息
        AppContext.saveLogin(data.optInt("uid"), data.optString("token"));
        boolean loginResult = data.optBoolean("islogin");

        if (!loginResult) {
            // reportRegistration runs only when islogin is false and clearOnLogout is on.
            if (AppConfig.clearOnLogout) {
                AppActionMgr.getInstance().reportRegistration();
            }
        }

        // Example: islogin false with user info fetched posts 101 and returns false; a failed
        // fetch returns the error even though the login was already saved above.
        ensureUserInfo(new Callback<Boolean>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(Boolean data) {
                EventBus.getInstance().post(101);
                callback.onSuccess(loginResult);
            }
        });
    }

    private void finishLogin(JSONObject resp, Callback<Boolean> callback) {
        // Same ending as applyLoginResult but without saving the login or reporting registration;
        // on the confirm path loginWithToken saves before calling this.
        boolean isLoginSuccess = resp.optBoolean("islogin");
        ensureUserInfo(new Callback<Boolean>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(Boolean data) {
                EventBus.getInstance().post(101);
                callback.onSuccess(isLoginSuccess);
            }
        });
    }

    /** One value of the server config by key, or "" while no config is loaded. */
    public String getConfig(String key) {
        return config == null ? "" : config.optString(key);
    }
}
