package app.util;

import android.os.Build;

/**
 * Device facts sent with requests.
 */
public class DeviceUtil {
    /**
     * The device's maker and model, e.g. "huawei_NOH-AN00", for the server to pick a config by.
     */
    public static String getMakerAndModel() {
        return Build.MANUFACTURER.toLowerCase() + "_" + Build.MODEL;
    }
}
