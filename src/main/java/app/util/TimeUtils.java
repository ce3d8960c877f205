package app.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class TimeUtils {
    /**
     * Fits pages to the screen width and keeps the WebView away from local files.
     */
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
    }

    /**
     * Joins the numbers with sep, e.g. {5, 7} and "," give "5,7"; an empty array gives "".
     */
    public static String join(int[] values, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** Huawei devices have their own OAID provider. */
    public static boolean isHuaweiSupported() {
        return "huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /** Honor devices have their own OAID provider. */
    public static boolean isHonorSupported() {
        return "honor".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }
}
