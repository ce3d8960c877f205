package config;

/**
 * Build and feature settings that MainApplication sets at start.
 */
public class AppConfig {
    public static boolean testMode;
    public static boolean logEnabled;
    public static boolean enableLogin = true;
    public static boolean enableShare = true;
    public static int maxRetry = 9;
    /** When set, the consent screen shows only until it was agreed once. */
    public static boolean firstLaunchGate = true;
    public static boolean clearOnLogout = true;
    public static int appId = 1;
    public static int appVersion = com.prilevio.word.BuildConfig.VERSION_CODE;
    /** Sends the OAID ad reports; off unless the channel needs them. */
    public static boolean reportEnabled = false;

    public static boolean isReportEnabled() {
        return reportEnabled;
    }
}
