package core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.prilevio.word.BuildConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The application context and the app's identity: name, channel, version, policy links per
 * channel, and the signed-in user.
 */
public class AppContext {
    public static Context context;
    public static Application app;
    public static String appName = "";
    public static String channel = BuildConfig.FLAVOR;
    public static String appId = BuildConfig.APPLICATION_ID;
    public static String versionName = BuildConfig.VERSION_NAME;
    public static int versionCode = BuildConfig.VERSION_CODE;
    public static String docsFileName;
    public static String appDescription;
    public static String beian = "";
    /** The file under kf/ in the remote config that lists the help hub's hot questions. */
    public static String kefuConfig = "hot.json";
    private static final Map<String, String> privacyUrls = new HashMap<>();
    private static final Map<String, String> agreementUrls = new HashMap<>();
    private static final Map<String, String> memberPrivacyUrls = new HashMap<>();

    public static void init(Application application) {
        app = application;
        context = application;
        appName = String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager()));
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private static String forChannel(Map<String, String> urls) {
        return urls.getOrDefault(channel, urls.get("default"));
    }

    public static void setPrivacyUrl(String channel, String url) {
        privacyUrls.put(channel, url);
    }

    public static void setUserAgreementUrl(String channel, String url) {
        agreementUrls.put(channel, url);
    }

    public static void setMemberPrivacyUrl(String channel, String url) {
        memberPrivacyUrls.put(channel, url);
    }

    public static String getPrivacyUrl() {
        return forChannel(privacyUrls);
    }

    public static String getUserAgreementUrl() {
        return forChannel(agreementUrls);
    }

    public static String getMemberPrivacyUrl() {
        return forChannel(memberPrivacyUrls);
    }

    /** A random id made on first use and kept. */
    public static String getDeviceId() {
        String id = PreferenceStore.getString("device_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceStore.putString("device_id", id);
        }
        return id;
    }

    public static void saveLogin(int uid, String token) {
        PreferenceStore.putInt("uid", uid);
        PreferenceStore.putString("token", token);
    }

    public static boolean isLoggedIn() {
        return getToken() != null && !getToken().isEmpty();
    }

    public static String getToken() {
        return PreferenceStore.getString("token");
    }

    public static int getUid() {
        String uid = PreferenceStore.getString("uid");
        return uid == null ? 0 : Integer.parseInt(uid);
    }

    /** The folder under user_storage/ that this app's cloud uploads go to. */
    public static String storageRoot = "word";

    /** The signed-in user's id, 0 for a guest. */
    public static int getUserId() {
        return getUid();
    }

    /** The device's maker and model, e.g. "vivo V2199A". */
    public static String getDeviceName() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    /** Forgets the signed-in user. */
    public static void clear() {
        PreferenceStore.remove("uid");
        PreferenceStore.remove("token");
    }
}
