/*
 * Turns strings, error codes and exceptions into short toasts shown on the main thread. Every
 * named helper funnels into showErrorFor or showShortToast. showToast keeps one Toast in a static
 * field and cancels the previous one before posting the next, so only the latest message is on
 * screen.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import core.AppContext;

import gb.AppException;

import app.util.UrlUtils;

import mb.ErrorCode;

import com.prilevio.word.R;

import com.priratra.globallibs.ui.UiUtils;

public class ToastUtil {

    /**
     * The last toast shown; written on the main thread by showToastNow and read by showToast to
     * cancel it.
     */
    private static Toast toast;

    public static String toMessage(final Object o) {
        if (o instanceof String) return (String) o;
        // Anything other than a String maps through AppException.toErrorCode, with ErrorCode.ERR
        // used when no code matches, and the result is that code's message text.
        ErrorCode errorCode = AppException.toErrorCode(o);
        int ret = (errorCode == null ? ErrorCode.ERR : errorCode).getMessageRes();
        return AppContext.context.getString(ret);
    }

    private static void showToastNow(String message, int length) {
        toast = Toast.makeText(AppContext.context, message, length);
        toast.show();
    }

    public static void showToast(String message, int length) {
        if (toast != null) {
            // The cancel happens at call time, but the new toast only appears once the posted task
            // runs on the main looper.
            toast.cancel();
        }
        new Handler(Looper.getMainLooper()).post(() -> showToastNow(message, length));
    }

    /**
     * Check order matters. An Integer becomes text via the String branch, e.g. 5 shows
     * "errcode:5". An AppException's own non-empty message wins over its code. fallbackRes is passed
     * on only when no ErrorCode matches.
     */
    public static void showErrorFor(Context context,Object error,int fallbackRes) {
        if (error instanceof Integer) {
            showErrorWithCode("errcode:" + error, fallbackRes);
            return;
        }
        if (error instanceof String) {
            showText((String) error);
            return;
        }
        if (error instanceof AppException) {
            AppException exception = (AppException) error;
            // An exception with an empty message falls through to the error-code lookup below.
            if (!UrlUtils.isEmpty(exception.errorMessage)) {
                showText(exception.errorMessage);
                return;
            }
        }
        ErrorCode errorCode = AppException.toErrorCode(error);
        if (errorCode == null) {
            showResShortToast(fallbackRes);
            return;
        }

        // An AUTH_ERR code shows no toast at all, not even the fallback.
        if (errorCode == ErrorCode.AUTH_ERR) {
            // authorization errors are not shown
        } else {
            showResShortToast(errorCode.getMessageRes());
        }
    }

    public static void showMessage(Context context, String text) {
        showShortToast(text);
    }
    public static void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showResShortToast(int resId) {
        // Resolves the resource through UiUtils.getStringRes before toasting.
        showShortToast(UiUtils.getStringRes(resId));
    }


    public static void showResWithContext(Context context, int resId) {
        showTextWithContext(context, UiUtils.getStringRes(resId));
    }

    public static void showTextWithContext(Context context, String text) {
        showShortToast(text);  // context 参数实际上没用到，直接调用 msg 提示方法
    }

    public static void showText(String text) {
        showShortToast(text);  // 直接调用 msg 提示方法
    }

    // 显示网络错误
    public static void showNetworkError() {
        showErrorCode(R.string.network_error);
    }

    // 显示错误对象
    public static void showErrorObject(Object error) {
        showErrorWithCode(error, R.string.default_error);
    }

    // 显示错误代码
    public static void showErrorCode(int messageRes) {
        // Passes no error object, so the message depends on what AppException.toErrorCode returns
        // for null; messageRes is shown when that is null.
        showErrorCodeWithContext(null, messageRes);
    }

    // 显示带上下文的错误代码
    public static void showErrorCodeWithContext(Context context, int messageRes) {
        showErrorFor(context, null, messageRes);
    }

    // 显示带错误代码的错误信息(实际是 showErrorFor 的 无 context)
    public static void showErrorWithCode(Object error, int fallbackRes) {
        showErrorFor(null, error, fallbackRes);
    }

    // 显示权限错误
    public static void showPermissionError() {
        showErrorCode(R.string.permission_error);
    }

    // 显示重试错误
    public static void showRetryError() {
        // Unlike the other error helpers, this shows the string directly and skips error-code
        // mapping.
        showResShortToast(R.string.retry_error);
    }

    // 显示警告
    public static void showWarning() {
        showErrorCode(R.string.warning);
    }

    // 显示离线错误
    public static void showOfflineError() {
        showErrorCode(R.string.offline_error);
    }

    // 显示登录错误
    public static void showLoginError() {
        showErrorCode(R.string.request_failed);
    }

    // 显示带上下文的登录错误
    public static void showLoginErrorWithContext(Context context) {
        showErrorCodeWithContext(context, R.string.request_failed);
    }

    // 显示带上下文的错误对象
    public static void showErrorWithObject(Context context, Object obj) {
        showErrorFor(context, obj, R.string.request_failed);
    }

    // 显示服务器错误
    public static void showServerError(Object obj) {
        showErrorWithCode(obj, R.string.request_failed);
    }

    // 显示被踢错误
    public static void showKickedError(Context context) {
        showErrorCodeWithContext(context, R.string.kicked_error);
    }
}
