/*
 * Static helpers that copy files, name and create files in the app cache, files and public
 * Downloads folders, and read name, extension, size and modification time from a path or a content
 * or file uri. getFileInfo and getFileInfoFromPath fill FileInfo objects that the download, cache
 * and save helpers then use; saveToDownloads chains getDownloadPath, copyFile and scanMediaFile.
 * Most failures are logged through Logger and reported as false, null or a fallback value rather
 * than thrown.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import callback.Callback;
import callback.ResultCallback;
import core.AppContext;
import core.Logger;
import model.MediaItem;
import app.util.HttpUtil;
import app.util.UrlUtils;

public class FileUtils {

    /**
     * Copies src's bytes to dstPath, replacing any file there; returns false on a null argument or
     * any create or copy failure.
     */
    public static boolean copyFile(File src, String dstPath) {
        if (src == null || dstPath == null) {
            return false;
        }
        File dst = new File(dstPath);
        if (dst.exists()) {
            dst.delete();
        }
        try {
            dst.createNewFile();
        } catch (IOException ioe) {
            Logger.error(ioe);
            return false;
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // One transferTo call moves the whole source, from offset 0 to its current size, into
            // the destination channel.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException fne) {
            Logger.error(fne);
            HttpUtil.closeQuietly(inChannel);
            return false;
        } catch (IOException ioe) {
            Logger.error(ioe);
            HttpUtil.closeQuietly(inChannel);
            HttpUtil.closeQuietly(outChannel);
            return false;
        }
        // Close errors are only logged; the copy still reports true.
        try {
            inChannel.close();
            outChannel.close();
        } catch (IOException ioe) {
            Logger.error(ioe);
        }
        return true;
    }

    /**
     * Creates an empty file named by a random UUID plus ext in the app cache directory, e.g. ext
     * "png" gives a UUID followed by .png; returns null if anything throws.
     */
    public static File createCacheFile(String ext) {
        try {
            String name = UUID.randomUUID() + "." + ext;
            File dir = AppContext.app.getCacheDir();
            File f = new File(dir, name);
            f.createNewFile();
            return f;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * The cache key is the whole URL, URL-encoded as UTF-8, plus the extension parsed from the
     * URL, so a repeated URL finds the file from the earlier download instead of fetching again.
     */
    public static void fetchFileCached(String url, ResultCallback<String> callback) {
        FileInfo info = getFileInfoFromPath(url);
        String name = info.name;
        try {
            name = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
        String path = getCacheDirPath() + "/" + name + "." + info.type;
        // A cache hit calls back at once on the calling thread.
        if (new File(path).exists()) {
            Logger.info("\u4f7f\u7528\u7f13\u5b58\u6587\u4ef6:" + path);
            callback.onSuccess(path);
            return;
        }
        // The callback receives the path computed above, not the filePath the download passes in.
        HttpUtil.downloadWithName(url, name, info.type, new Callback<String>() {
            @Override
            public void onSuccess(String filePath) {
                Logger.info("\u4e0b\u8f7d\u6587\u4ef6:" + path);
                callback.onSuccess(path);
            }

            @Override
            public void onError(Object errMsg) {
                // A download error arrives as onSuccess(null), so callers must treat a null path
                // as failure.
                callback.onSuccess(null);
            }
        });
    }

    /**
     * Null or empty gives the files directory itself; otherwise path follows a slash, e.g.
     * "logs/a.txt" becomes filesDir/logs/a.txt.
     */
    public static String getFilesPath(String path) {
        if (path == null || path.isEmpty()) {
            return AppContext.app.getFilesDir().toString();
        }

        return AppContext.app.getFilesDir().toString() + "/" + path;
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    public static String getCacheDirPath() {
        return buildCachePath("");
    }

    /**
     * Same joining as getFilesPath but under the absolute cache directory; getCacheDirPath passes
     * "" to get the directory alone.
     */
    public static String buildCachePath(String path) {
        if (UrlUtils.isEmpty(path)) {
            return AppContext.app.getCacheDir().getAbsolutePath();
        }
        return AppContext.app.getCacheDir().getAbsolutePath() + "/" + path;
    }

    /**
     * The base name comes from target with its extension removed, or from info.name when target is
     * null, and the extension is always info.type, e.g. target "trip.jpeg" with type "png" gives
     * Download/trip.png, or trip(1).png when that exists.
     */
    public static String getDownloadPath(FileInfo info, String target) {
        String name = target == null ? info.name : getFileNameWithoutExt(target);
        return uniqueFilePath(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/",
                name, info.type);
    }

    /**
     * Content uris take the MIME type from the resolver and the extension mapped from it, plus
     * name, size and time from a provider query; file uris take only the last path segment. Other
     * schemes get name "unknown", and any missing extension becomes "unknown". A null uri returns
     * a FileInfo with only url set.
     */
    public static FileInfo getFileInfo(Uri uri) {
        FileInfo info = new FileInfo();
        info.url = uri;
        if (uri == null) {
            return info;
        }
        String fileName = null;
        info.type = null;
        info.mimeType = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver resolver = AppContext.app.getContentResolver();
            info.mimeType = resolver.getType(uri);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            info.type = map.getExtensionFromMimeType(info.mimeType);
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, null, null, null, null);
                // Only the first row is read; a column the provider lacks has index -1 and leaves
                // its field unset.
                if (cursor != null && cursor.moveToFirst()) {
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                    int timeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                    if (nameColumn > -1) {
                        fileName = cursor.getString(nameColumn);
                        if (fileName == null) {
                            // A null display name falls back to the DATA column, which may hold a
                            // full path; the slash handling below keeps its last segment.
                            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            if (dataColumn > -1) {
                                fileName = cursor.getString(dataColumn);
                            }
                        }
                    }
                    if (sizeColumn > -1) {
                        info.size = cursor.getLong(sizeColumn);
                    }
                    if (timeColumn > -1) {
                        info.lastModified = cursor.getLong(timeColumn);
                    }
                }
            } catch (SecurityException se) {
                Logger.error(se);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Falls back to the uri's last segment, e.g. .../media/42 gives name "42".
            if (fileName == null) {
                fileName = uri.getLastPathSegment();
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            List<String> segs = uri.getPathSegments();
            fileName = segs.get(segs.size() - 1);
        }
        if (fileName != null) {
            int dotIdx;
            int slashIdx = fileName.lastIndexOf('/');
            if (slashIdx > 0) {
                fileName = fileName.substring(slashIdx + 1);
            }
            dotIdx = fileName.lastIndexOf('.');
            // dotIdx > 0 keeps a leading-dot name like ".nomedia" whole; otherwise the last dot
            // splits, e.g. "a.tar.gz" gives name "a.tar" and "gz". That extension is used only
            // when the MIME type gave none.
            if (dotIdx > 0) {
                info.name = fileName.substring(0, dotIdx);
                if (info.type == null) {
                    info.type = fileName.substring(dotIdx + 1);
                }
            } else {
                info.name = fileName;
            }
        } else {
            info.name = "unknown";
        }
        if (info.type == null) {
            info.type = "unknown";
        }
        return info;
    }

    /**
     * Milliseconds divided by 1000 match the seconds of MediaStore's DATE_MODIFIED that
     * getFileInfo reads.
     */
    public static FileInfo getMediaInfo(MediaItem item) {
        FileInfo info = getFileInfo(item.getUri());
        if (info.lastModified == 0) {
            info.lastModified = item.getLastModifiedMs() / 1000;
        }
        return info;
    }

    /**
     * Example: "/sdcard/Download/report.pdf" gives directory "/sdcard/Download", name "report",
     * type "pdf"; a name without a dot after its first character gets type "unknown". Size and
     * time come from the file and are 0 when it does not exist. Returns null when UrlUtils.isEmpty
     * accepts the path.
     */
    public static FileInfo getFileInfoFromPath(String fullPath) {
        if (UrlUtils.isEmpty(fullPath)) {
            return null;
        }
        String fileName;
        int dotIdx;
        int slashIdx = fullPath.lastIndexOf('/');
        if (slashIdx == -1) {
            fileName = fullPath;
        } else {
            fileName = fullPath.substring(slashIdx + 1);
        }
        FileInfo info = new FileInfo();
        if (slashIdx > -1) {
            info.directory = fullPath.substring(0, slashIdx);
        }
        dotIdx = fileName.lastIndexOf('.');
        if (dotIdx > 0) {
            info.name = fileName.substring(0, dotIdx);
            info.type = fileName.substring(dotIdx + 1, fileName.length());
        } else {
            info.name = fileName;
            info.type = "unknown";
        }
        File file = new File(fullPath);
        info.url = Uri.fromFile(file);
        info.lastModified = file.lastModified();
        info.size = file.length();
        return info;
    }

    public static String getFileNameWithoutExt(String path) {
        return getFileInfoFromPath(path).name;
    }

    public static InputStream openInputStream(Uri uri) throws FileNotFoundException {
        return AppContext.app.getContentResolver().openInputStream(uri);
    }

    public static OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
        return AppContext.app.getContentResolver().openOutputStream(uri);
    }

    // Tries name.ext, then name(1).ext, name(2).ext ... until an unused path is found (at most 100 tries)
    public static String uniqueFilePath(String dir, String name, String ext) {
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        String suffix;
        String path = null;
        name = UrlUtils.sanitizeFileName(name);
        for (int i = 0; i < 100; i++) {
            if (i == 0) {
                path = dir + name + "." + ext;
            } else {
                suffix = "(" + i + ")";
                path = dir + name + suffix + "." + ext;
            }
            // If every candidate exists, the loop ends with path at name(99).ext.
            if (!new File(path).exists()) {
                break;
            }
        }
        return path;
    }

    /**
     * Asks the system media scanner to index the file so it shows up in media listings.
     */
    public static void scanMediaFile(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        AppContext.app.sendBroadcast(intent);
    }

    public static Uri getUriFromPath(String path) {
        return toContentUri(new File(path));
    }

    /**
     * The media scan runs only after a successful copy.
     */
    public static boolean saveToDownloads(FileInfo info, String targetName) {
        String path = getDownloadPath(info, targetName);
        boolean ok = copyFile(new File(info.getPath()), path);
        if (ok) {
            scanMediaFile(path);
        }
        return ok;
    }

    /**
     * Writes content as UTF-8, replacing earlier contents; failures are only logged, so callers
     * cannot tell whether the write succeeded.
     */
    public static void writeStringToFile(File file, String content) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
    }

    public static void writeStringToPath(String path, String content) {
        writeStringToFile(new File(path), content);
    }

    public static Uri toContentUri(File file) {
        return UriProvider.getUriForFile(file);
    }

    public static HashMap<String, Long> fileSizes = new HashMap<>();

}
