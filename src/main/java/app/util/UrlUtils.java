package app.util;

import core.Logger;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlUtils {
    public static String sanitizeFileName(String filename) {
        Pattern pattern = Pattern.compile("[/\\\\:*?\"<>|\\p{Cc}\\u0000\\s#%&{}^~\\[\\]]");
        String newFileName = pattern.matcher(filename).replaceAll("");
        if (newFileName.length() > 200) {
            newFileName = newFileName.substring(0, 200);
        }
        return newFileName;
    }

    public static String getHost(String src) {
        try {
            URL u = new URL(src);
            return u.getHost();
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

    public static Map<String, String> parseQuery(String src) {
        Map<String, String> urlQueryMaps = new HashMap<>();
        try {
            URL u = new URL(src);
            // The raw query: each key and value is decoded once, after the split, so an encoded
            // "&", "=" or "+" stays inside its value.
            String query = u.toURI().getRawQuery();

            if (query != null) {
                for (String pair : query.split("&")) {
                    int idx = pair.indexOf("=");
                    // A key without "=" (a bare flag) gets an empty value.
                    if (idx < 0) {
                        urlQueryMaps.put(URLDecoder.decode(pair, "UTF-8"), "");
                        continue;
                    }
                    urlQueryMaps.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return urlQueryMaps;
    }

    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }

        return url.startsWith("http");
    }

    public static int toInt(String value) {
        double number = Double.valueOf(value);
        return (int) number;
    }

    public static boolean isEmpty(String value) {
        if (value == null) {
            return true;
        }

        return value.length() == 0;
    }

    public static boolean equalsNullable(String a, String b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }

        return a.equals(b);
    }
}
