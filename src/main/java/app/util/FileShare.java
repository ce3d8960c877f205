/*
 * Shares or prints documents through other apps. shareUri does the core work: it builds an
 * ACTION_SEND chooser for a content URI, grants that URI to each resolved activity and starts the
 * chooser, while shareFile and shareFilePath first turn a path into such a URI. The PDF variants
 * have DocumentBridge convert the document to a new PDF in the cache directory, then share that
 * PDF, share a PNG of its first page, or print it from the UI thread.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.priratra.globallibs.base.BaseActivity;

import core.Logger;
import app.media.FileInfo;
import app.media.FileUtils;
import app.dialog.LoadingDialog;
import app.bridge.DocumentBridge;
import util.PrintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class FileShare {
    public static void shareUri(Activity activity, Uri uri) {
        LoadingDialog.dismissOnMainThread((BaseActivity)activity);
        FileInfo fileInfo = FileUtils.getFileInfo(uri);
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(fileInfo.mimeType);
        // These flags give the receiving app temporary read and write access to the URI for as
        // long as it handles the intent.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooseShare = Intent.createChooser(shareIntent, null);
        PackageManager pm = activity.getPackageManager();
        // Every activity matched by the query gets an explicit grant as well, and
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category.
        List<ResolveInfo> intentResolveInfos = pm.queryIntentActivities(chooseShare, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo info : intentResolveInfos){
            activity.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The activity's onActivityResult sees the chooser's result under request code 1234.
        activity.startActivityForResult(chooseShare, 1234);
    }

    public static void shareFile(Activity activity, File file) {
        shareUri(activity, FileUtils.toContentUri(file));
        // The loading dialog is dismissed again after the chooser has been started.
        LoadingDialog.dismissOnMainThread((BaseActivity)activity);
    }

    public static void shareFilePath(Activity activity, String file) {
        Logger.info("shareFile .. . .");
        shareFile(activity, new File(file));
    }

    /** A new cache path for the PDF of {@code file}: its name with a .pdf extension. */
    private static String cachePdfPath(String file) {
        // The regex strips only the last extension, so "a.b.docx" becomes "a.b" and a name without
        // a dot stays as it is, before the "pdf" extension is added.
        return FileUtils.uniqueFilePath(FileUtils.getCacheDirPath(), new File(file).getName().replaceFirst("\\.[^.]*$", ""), "pdf");
    }

    /** Converts the document to PDF (a server task) and shares the PDF. */
    public static void shareAsPdf(Activity activity, String file) {
        // The activity goes into the bridge's shared static field before each conversion, so every
        // call overwrites the previous one.
        DocumentBridge.activity = activity;
        String pdf = cachePdfPath(file);
        DocumentBridge.convertToPdf(FileUtils.getFileInfoFromPath(file), pdf, result -> shareFilePath(activity, pdf));
    }

    /** Converts the document to PDF and shares its first page as a PNG image. */
    public static void shareAsImage(Activity activity, String file) {
        DocumentBridge.activity = activity;
        String pdf = cachePdfPath(file);
        DocumentBridge.convertToPdf(FileUtils.getFileInfoFromPath(file), pdf, result -> {
            // Dropping the last four characters (the length of ".pdf") and adding ".png" puts the
            // image next to the PDF under the same base name.
            File png = new File(pdf.substring(0, pdf.length() - 4) + ".png");
            // The resources close in reverse order (output stream, page, then renderer), which
            // PdfRenderer needs because a page must be closed before its renderer.
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdf), ParcelFileDescriptor.MODE_READ_ONLY));
                 PdfRenderer.Page page = renderer.openPage(0);
                 FileOutputStream out = new FileOutputStream(png)) {
                // The page is rendered at twice its size in points, so a 612 x 792 page gives a
                // 1224 x 1584 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                // Areas that the PDF does not paint stay white instead of transparent in the PNG.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                shareFile(activity, png);
            } catch (IOException e) {
                Logger.error(e);
            }
        });
    }

    /** Converts the document to PDF and hands the PDF to printing. */
    public static void printAsPdf(Activity activity, String file) {
        DocumentBridge.activity = activity;
        String pdf = cachePdfPath(file);
        // Printing is posted to the activity's UI thread because the conversion callback may not
        // run on it.
        DocumentBridge.convertToPdf(FileUtils.getFileInfoFromPath(file), pdf, result -> activity.runOnUiThread(() -> PrintUtils.print(activity, Uri.fromFile(new File(pdf)))));
    }

}
