/*
 * Writes React Native messages to the local log and, for warning level and above, also to the JS
 * console through RCTLog. logMessage always uses warning level, so it both emits to JS and logs
 * locally, while logInfo only logs locally.
 */
package app.galririx;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.util.RCTLog;

import core.Logger;

public class ReactLogger {

    // 记录到本地日志
    public static void logInfo(String msg) {
        Logger.info("ReactNative: " + msg);
    }


    // 把日志推送到 RN JS 层
    private static void emitToJs(ReactContext ctx, String msg, int level) {
        // 只推送 warn 及以上级别的日志
        if (level < Log.WARN) return;

        // Nothing reaches JS without a context holding a live React instance, or when the message
        // is null. logMessage still writes its local warning either way.
        if (ctx != null && ctx.hasActiveReactInstance()) {
            if (msg != null) {
                // 使用 RCTLog 模块进行输出
                ctx.getJSModule(RCTLog.class)
                        .logIfNoNativeHook(levelToName(level), msg);
            }
        }
    }

    // 主要方法：同时输出到 JS 和本机日志系统
    public static void logMessage(ReactContext ctx, String msg) {
        int level = Log.WARN;

        // 1. 推送到 JS
        emitToJs(ctx, msg, level);

        // 2. 写入本地警告日志
        Logger.warn("ReactNative: " + msg);
    }

    // 内部：将 Android Log 级别（V/D/I...）转换为 RN 字符串级别
    private static String levelToName(int priority) {
        // For example, ERROR maps to "error", INFO and WARN to "warn", and any unlisted level to
        // "none".
        switch (priority) {
            case Log.VERBOSE:
            case Log.DEBUG:
                return "log";
            case Log.INFO:
            case Log.WARN:
                return "warn";
            case Log.ERROR:
                return "error";
            default:
                return "none";
        }
    }
}
