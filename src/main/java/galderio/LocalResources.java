/*
 * Serves editor assets from the device instead of the network. hasFont checks the bundled font
 * folder in assets. For web requests, cacheFile maps a URL with a cacheable extension to a file
 * under the cache folder. getCachedResponse answers from that file if it exists, and fetchResponse
 * first downloads it with a blocking call, then reads it back the same way. URLs that are not
 * http(s), or that have another extension, get null, leaving the WebView to load them.
 */
package galderio;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import app.util.HttpUtil;
import app.util.Md5;
import core.AppContext;
import core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Editor resources kept on the device: the fonts shipped in the assets, and the page's static
 * files (scripts, styles, fonts, images), cached in the app's cache folder once fetched.
 */
class LocalResources {
    private static final String FONT_DIR = "office_editor/fonts";
    private static final String[] CACHED_TYPES = {"js", "css", "woff", "woff2", "ttf", "otf", "png", "svg"};

    static boolean hasFont(String fontName) {
        try {
            // Matches the exact file name, case included. A failed asset listing is logged and
            // treated as not found.
            String[] fonts = AppContext.context.getAssets().list(FONT_DIR);
            if (fonts != null) {
                for (String font : fonts) {
                    if (font.equals(fontName)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return false;
    }

    static WebResourceResponse getCachedResponse(String url) {
        File file = cacheFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return new WebResourceResponse(mimeType(url), null, new FileInputStream(file));
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * A static file is fetched into the cache and answered from there; anything else gives null,
     * so the WebView loads it itself.
     */
    static WebResourceResponse fetchResponse(String url) {
        File file = cacheFile(url);
        if (file == null) {
            return null;
        }
        // Blocks the calling thread until the download ends. If it leaves no file, the read below
        // returns null.
        HttpUtil.downloadBlocking(url, file.getAbsolutePath());
        return getCachedResponse(url);
    }

    private static File cacheFile(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // The prefix test accepts both http and https. The extension comes from the URL with query
        // and fragment removed, so a path ending in app.js?v=2 gives js.
        if (!url.startsWith("http") || !isCachedType(ext)) {
            return null;
        }
        File dir = new File(AppContext.context.getCacheDir(), "editor_res");
        dir.mkdirs();
        // Named by the MD5 of the whole URL, so two URLs that differ only in their query string
        // get separate files.
        return new File(dir, Md5.md5(url) + "." + ext);
    }

    private static boolean isCachedType(String ext) {
        for (String type : CACHED_TYPES) {
            if (type.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    private static String mimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // js is mapped by hand. Other extensions go to the platform table, and unknown ones fall
        // back to a generic binary type.
        if ("js".equalsIgnoreCase(ext)) {
            return "application/javascript";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "application/octet-stream" : mime;
    }
}
