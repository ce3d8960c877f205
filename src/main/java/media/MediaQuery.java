/*
 * Collects document files into FileInfo lists in one of two ways, a content-resolver query or a
 * recursive folder walk, and both end in the same newest-first sort. queryByIds chooses the way
 * from the process-wide useFastPath flag. queryByTypes always walks two fixed folders for the
 * chosen filter. requestFiles walks all of storage in the background and passes the paths it finds
 * to the media scanner, so later store queries can see those files.
 */
package media;

import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.media.FileInfo;
import app.media.FileUtils;
import callback.ResultCallback;
import cb.FileTypes;
import core.AppContext;
import core.Logger;
import model.MediaItem;

/**
 * Finds documents on shared storage by extension. The fast path asks the media store's index;
 * otherwise the storage folders are walked. lastModified is in seconds, newest first.
 */
public class MediaQuery {
    /**
     * Process-wide and mutable; when false, queryByIds walks the whole storage tree instead of
     * querying the index.
     */
    public static boolean useFastPath = true;
    /** Files received through WeChat. */
    public static final int FILTER_WECHAT = 1;
    /** Files received through QQ. */
    public static final int FILTER_QQ = 2;

    /**
     * A scan call at depth 9 returns before reading anything, so the root and eight nested folder
     * levels below it are read.
     */
    private static final int MAX_DEPTH = 8;

    /** Documents of the given type ids changed at or after cutoffSec (0 = any time). */
    public static List<FileInfo> queryByIds(int[] ids, long cutoffSec) {
        String[] exts = FileTypes.labelsFor(ids);
        List<FileInfo> list;
        if (useFastPath) {
            list = queryStore(exts, cutoffSec);
        } else {
            list = new ArrayList<>();
            // Starts at depth 0 with skipAppData set, so only the top-level Android folder is left
            // out.
            scan(Environment.getExternalStorageDirectory(), exts, cutoffSec, 0, true, list);
        }
        sort(list);
        return list;
    }

    /** Documents with the given extensions in the WeChat (FILTER_WECHAT) or QQ (FILTER_QQ) folders. */
    public static List<FileInfo> queryByTypes(String[] exts, int filter) {
        File root = Environment.getExternalStorageDirectory();
        // Any filter value other than FILTER_WECHAT gets the second pair of folders.
        String[] dirs = filter == FILTER_WECHAT
                ? new String[]{"Android/data/com.tencent.mm/MicroMsg/Download", "Download/WeiXin"}
                : new String[]{"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "Download/QQ"};
        List<FileInfo> list = new ArrayList<>();
        for (String dir : dirs) {
            // A cutoff of 0 keeps files of any age, and app data is not skipped because the first
            // folder lies under Android/data; a missing folder lists null and adds nothing.
            scan(new File(root, dir), exts, 0, 0, false, list);
        }
        sort(list);
        return list;
    }

    /** Asks the media scanner to index the documents on storage, then calls back on the main thread. */
    public static void requestFiles(ResultCallback callback) {
        Logger.runInBackground(() -> {
            List<FileInfo> found = new ArrayList<>();
            // Looks for every known type at any age, and the callback only gets null, not the
            // list.
            scan(Environment.getExternalStorageDirectory(), FileTypes.labelsFor(FileTypes.ALL_IDS), 0, 0, true, found);
            String[] paths = new String[found.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = found.get(i).getPath();
            }
            if (paths.length > 0) {
                // Skipped when nothing was found. With a null listener the scan is not awaited, so
                // the callback can run before indexing finishes.
                MediaScannerConnection.scanFile(AppContext.context, paths, null, null);
            }
            Logger.postToMain(() -> callback.onSuccess(null));
        });
    }

    private static List<FileInfo> queryStore(String[] exts, long cutoffSec) {
        List<FileInfo> list = new ArrayList<>();
        // With no extensions the selection would begin with "()", which is not valid SQL, so the
        // empty list is returned first.
        if (exts.length == 0) return list;
        Uri base = MediaStore.Files.getContentUri("external");
        StringBuilder sel = new StringBuilder("(");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < exts.length; i++) {
            if (i > 0) sel.append(" OR ");
            sel.append(MediaStore.MediaColumns.DISPLAY_NAME).append(" LIKE ?");
            args.add("%." + exts[i]);
        }
        // For exts {pdf, docx} the selection becomes "(_display_name LIKE ? OR _display_name LIKE
        // ?) AND date_modified >= ?" with the args %.pdf, %.docx and the cutoff.
        sel.append(") AND ").append(MediaStore.MediaColumns.DATE_MODIFIED).append(" >= ?");
        args.add(String.valueOf(cutoffSec));
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_MODIFIED};
        try (Cursor c = AppContext.context.getContentResolver().query(base, projection, sel.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // A null cursor gives the empty list. Any exception is logged, and the rows read up to
            // that point are kept.
            if (c == null) return list;
            while (c.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(base, c.getLong(0));
                // DATE_MODIFIED is in seconds while MediaItem takes milliseconds, so the value is
                // multiplied by 1000; for example, 5 becomes 5000.
                list.add(FileUtils.getMediaInfo(new MediaItem(uri, c.getLong(1) * 1000)));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return list;
    }

    private static void scan(File dir, String[] exts, long cutoffSec, int depth, boolean skipAppData, List<FileInfo> out) {
        File[] files = dir.listFiles();
        // A null listing (missing, unreadable or not a folder) or a depth past MAX_DEPTH ends this
        // branch.
        if (files == null || depth > MAX_DEPTH) return;
        for (File f : files) {
            String name = f.getName();
            // Hidden entries are skipped, and this covers both files and folders.
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                if (skipAppData && depth == 0 && name.equals("Android")) continue;
                scan(f, exts, cutoffSec, depth + 1, skipAppData, out);
            } else if (hasExt(name, exts) && f.lastModified() / 1000 >= cutoffSec) {
                FileInfo info = FileUtils.getFileInfoFromPath(f.getAbsolutePath());
                // Set in seconds, the unit that sort compares.
                info.lastModified = f.lastModified() / 1000;
                out.add(info);
            }
        }
    }

    private static boolean hasExt(String name, String[] exts) {
        // Only the name is lowercased, so the extensions must be lower case: Report.DOCX matches
        // "docx" but not "DOCX".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String e : exts) {
            if (lower.endsWith("." + e)) return true;
        }
        return false;
    }

    private static void sort(List<FileInfo> list) {
        // The arguments are swapped so the larger time comes first. Collections.sort is stable, so
        // entries with equal times keep their order.
        Collections.sort(list, (a, b) -> Long.compare(b.lastModified, a.lastModified));
    }
}
