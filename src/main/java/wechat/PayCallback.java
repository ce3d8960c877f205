package wechat;

/**
 * Result of a WeChat Pay request: a message on success, WeChat's error code otherwise.
 */
public interface PayCallback {
    void onFailure(int code);

    void onSuccess(String msg);
}
