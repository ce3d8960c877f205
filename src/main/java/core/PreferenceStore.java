package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. Values are kept as strings, so a flag written as "1" or true reads
 * back as true.
 */
public class PreferenceStore {
    private static final String EXPIRY_SUFFIX = ".expires";

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("app_store", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        String expires = prefs().getString(key + EXPIRY_SUFFIX, null);
        if (expires != null && Long.parseLong(expires) < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return prefs().getString(key, null);
    }

    /** Stores a value that reads back as absent once the given number of seconds have passed. */
    public static void putExpiring(String key, String value, long seconds) {
        prefs().edit().putString(key, value)
                .putString(key + EXPIRY_SUFFIX, String.valueOf(System.currentTimeMillis() + seconds * 1000)).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public static boolean getBoolean(String key) {
        String value = getString(key);
        return "true".equals(value) || "1".equals(value);
    }

    public static void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public static void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public static long getLong(String key) {
        String value = getString(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
    }
}
