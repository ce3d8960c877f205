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

    /** Sends resetoldaccount with the bind logins, so the old account is reset. */
    public static boolean bindMode = false;

    /** The largest XML part (uncompressed bytes) a docx, xlsx or pptx may hold for upload. */
    public static long maxDocxSize = 10485760L;
    public static long maxXlsxSize = 10485760L;
    public static long maxPptxSize = 10485760L;

    /** How long the last editor session and the recent-session list stay valid, in seconds. */
    public static long sessionExpireSeconds = 24 * 3600;
    /** The in-app editor page is used (on a WebView new enough for it). */
    public static boolean editorEnabled = true;
    /** 1 opens the in-app editor page in its editor mode. */
    public static int editorMode = 0;
    /** Opens documents with the server-built editor URL instead of the in-app page. */
    public static boolean useWpsEditor = false;

    /** Called after the analytics pre-init; the settings are plain fields, so nothing is loaded. */
    public static void init() {
    }

    /** The SKUs the VIP page lists: forever, year, month and the retention offer. */
    public static int[] PRODUCT_LIST_ID = com.velritec.mgr.Constants.vip_list;

    public static boolean isReportEnabled() {
        return reportEnabled;
    }
}
