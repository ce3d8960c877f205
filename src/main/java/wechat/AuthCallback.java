package wechat;

/**
 * Result of a WeChat sign-in request: the auth code, or an error text holding "errcode=N".
 */
public interface AuthCallback {
    void onSuccess(String code);

    void onError(String error);
}
