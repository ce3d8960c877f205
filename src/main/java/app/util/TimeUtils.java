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

    /**
     * The feedback box's login command "login uid=<digits> token=<token>" gives {token, uid};
     * any other text gives null.
     */
    public static String[] parseLoginCommand(String cmd) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^login uid=(\\d+) token=(\\S+)$").matcher(cmd.trim());
        return m.matches() ? new String[]{m.group(2), m.group(1)} : null;
    }

    /**
     * The feedback box's editor-host command "editor host=<host>" gives the host; any other text
     * gives null.
     */
    public static String parseEditorCommand(String cmd) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^editor host=(\\S+)$").matcher(cmd.trim());
        return m.matches() ? m.group(1) : null;
    }

    /** The time as yyyyMMddHHmmss in the device's zone, e.g. for a name tag. */
    public static String formatTime(long millis) {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US).format(new java.util.Date(millis));
    }

    /** The current time in whole seconds since the epoch. */
    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** The text on the clipboard, or "" when it holds none. */
    public static String getClipboardText() {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) core.AppContext.context
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void setClipboardText(android.content.Context context, String text) {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }
}
