package core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prilevio.word.BuildConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's logging and threading helper: logs under one tag, and runs work on the main thread,
 * later, or in the background.
 */
public class Logger {
    private static final String TAG = "word";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();
    public static boolean enabled = true;
    public static com.priratra.globallibs.base.AnalyticsReporter analytics;
    public static crash.CrashReporter crashReporter;
    public static tracking.EventTracker tracker;

    /** Runs once consent is given: logging, then the analytics post-consent init. */
    public static void initLogger() {
        enabled = BuildConfig.DEBUG || config.AppConfig.logEnabled;
        if (analytics != null) {
            analytics.init();
        }
    }

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG || config.AppConfig.testMode;
    }

    public static String getAppName() {
        return AppContext.appName;
    }

    /** True in debug and test builds; analytics are not sent then. */
    public static boolean isDevMode() {
        return isDebugMode();
    }

    /** A string from the manifest's application meta-data, or null when it is not there. */
    public static String getMetaString(android.content.Context context, String key) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(key);
        } catch (Exception e) {
            error(e);
            return null;
        }
    }

    /** The distribution channel (the build flavor). */
    public static String getChannel(android.content.Context context) {
        return AppContext.channel;
    }

    /** True when the device language is Chinese. */
    public static boolean isChinese() {
        return java.util.Locale.getDefault().getLanguage().equals("zh");
    }

    /** The language of the app's resources, e.g. "zh" or "en". */
    public static String getLanguage(android.content.Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** True for users outside China (device language other than Chinese). */
    public static boolean isOverseas() {
        return !isChinese();
    }

    /** Users outside China get the feedback form where others get the help hub. */
    public static boolean preferFeedbackPage() {
        return isOverseas();
    }

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    public static void postToMain(Runnable r) {
        main.post(r);
    }

    public static void runDelayed(int delayMs, Runnable r) {
        main.postDelayed(r, delayMs);
    }

    public static void runOnUiThread(Activity activity, Runnable r) {
        activity.runOnUiThread(r);
    }

    public static void runInBackground(Runnable r) {
        background.execute(r);
    }

    /** Puts logging back to its configured state. */
    public static void resetState() {
        initLogger();
    }

    /** Initial value of the login pages' shared agreement flag (NavDialog.NavViewModel). */
    public static boolean isEnabled() {
        return enabled;
    }

    /** True while no user is signed in. */
    public static boolean isGuest() {
        return !AppContext.isLoggedIn();
    }

    /** Hands the device's OAID, from Umeng's OAID helper, to the callback once it is known. */
    public static void registerDefault(callback.ResultCallback callback) {
        com.umeng.commonsdk.UMConfigure.getOaid(AppContext.context, oaid -> callback.onSuccess(oaid));
    }

    /** Umeng's helper also reads the Huawei OAID; ApiClient sends a repeated OAID once. */
    public static void registerHuawei(callback.ResultCallback callback) {
        registerDefault(callback);
    }

    /** Umeng's helper also reads the Honor OAID; ApiClient sends a repeated OAID once. */
    public static void registerHonor(callback.ResultCallback callback) {
        registerDefault(callback);
    }

    /** True when the native libraries (the crop detector) are not to be loaded; they always are. */
    public static boolean isNativeDisabled() {
        return false;
    }

    public static void warn(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }

    public static void runOnMainThread(Runnable r) {
        runOnMain(r);
    }

    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void postDelayed(int delayMs, Runnable r) {
        runDelayed(delayMs, r);
    }

    /** Runs r on the main thread after delayMs; the activity may be gone by then, r checks. */
    public static void postDelayed(Activity activity, int delayMs, Runnable r) {
        runDelayed(delayMs, r);
    }

    /** True when the app's file picker is turned off; nothing in this build turns it off. */
    public static boolean isFilePickerDisabled() {
        return false;
    }

    /** True for the edition outside China (the editor page asks for it). */
    public static boolean isGlobal() {
        return isOverseas();
    }

    public static void runAsync(Runnable r) {
        runInBackground(r);
    }
}
