/*
 * Checks Office and PDF documents behind a content URI before they are opened: whether they need a
 * password, and whether any XML part of an Office zip is at or over a size limit for its type.
 * Office files are read as zip streams through the app's content resolver, and PDFs through
 * PdfRenderer on a file descriptor. Failures to open or read a file are logged and turned into a
 * boolean, so no method here throws to its caller.
 */
package app.util;

import android.content.ContentResolver;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import core.AppContext;
import core.Logger;
import config.AppConfig;
import cb.FileTypes;
import app.media.FileInfo;
import za.Reporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DocumentChecker {
    public static final String[] SUPPORTED_ENTRIES_IGNORED = new String[] {
            "word/settings.xml", "xl/workbook.xml", "xl/worksheets/", "ppt/presentation.xml"
    };

    public static final String[] NO_ENTRIES = new String[] { };
    public static final String[] ENCRYPTED_ENTRIES = new String[] { "EncryptedPackage", "EncryptionInfo" };

    /**
     * For PDF this returns the encryption result. For Office types it is true only
     * when the stream opens but holds no first zip entry. Other types, unopened streams and
     * exceptions give false.
     */
    public static boolean needsPassword(FileInfo fileInfo) {
        if (FileTypes.isPdf(fileInfo.type)) {
            return isPdfEncrypted(fileInfo);
        }
        if (!FileTypes.isWord(fileInfo.type) && !FileTypes.isExcel(fileInfo.type) && !FileTypes.isPowerPoint(fileInfo.type)) {
            return false;
        }

        ContentResolver contentResolver = AppContext.context.getContentResolver();
        try {
            InputStream inputStream = contentResolver.openInputStream(fileInfo.url);
            if (inputStream == null) {
                Logger.warn(fileInfo.name + ", 文件打开失败");
                return false;
            }

            // Closing the zip stream closes the input stream under it, on every path.
            try (ZipInputStream zis = new ZipInputStream(inputStream)) {
                // OOXML documents are zip archives, but a password-protected one is stored in a
                // different container, so a stream with no readable zip entry is taken as the sign
                // of protection.
                if (zis.getNextEntry() == null) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    public static boolean isPdfEncrypted(FileInfo fileInfo) {
        ParcelFileDescriptor pfd = null;

        try {
            pfd = AppContext.context.getContentResolver().openFileDescriptor(fileInfo.url, "r");
        } catch (Exception e) {
            Logger.error(e);
        }

        if (pfd == null) {
            return false;
        }

        try {
            // Closing the renderer closes the descriptor; the finally closes it when the renderer
            // was not made.
            new PdfRenderer(pfd).close();
        } catch (SecurityException e) {
            // PdfRenderer's constructor throws SecurityException for a password-protected PDF, and
            // that is the only path that returns true; a damaged file (IOException) gives false.
            Logger.error(e);
            return true;
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            HttpUtil.closeQuietly(pfd);
        }
        return false;
    }

    // 检测docx中是否有大的xml entry
    public static boolean hasLargeXmlEntry(FileInfo fileInfo) {
        if (fileInfo == null) {
            return false;
        }
        if (!FileTypes.isWord(fileInfo.type) && !FileTypes.isExcel(fileInfo.type) && !FileTypes.isPowerPoint(fileInfo.type)) {
            return false;
        }
        // The limit depends on the exact type name, so a docx file is checked against
        // AppConfig.maxDocxSize and an xlsx file against AppConfig.maxXlsxSize.
        final long maxEntrySize;
        if (fileInfo.type.equals("docx")) {
            maxEntrySize = AppConfig.maxDocxSize;
        } else if (fileInfo.type.equals("xlsx")) {
            maxEntrySize = AppConfig.maxXlsxSize;
        } else if (fileInfo.type.equals("pptx")) {
            maxEntrySize = AppConfig.maxPptxSize;
        } else {
            // Other types that FileTypes accepts as Word, Excel or PowerPoint get a fixed limit of
            // 10485760 bytes, which is 10 MiB.
            maxEntrySize = 10485760L;
        }

        ContentResolver contentResolver = AppContext.context.getContentResolver();
        boolean hasLargeSizeEntries = false;
        try {
            InputStream inputStream = contentResolver.openInputStream(fileInfo.url);
            if (inputStream == null) {
                Logger.warn(fileInfo.name + ", 文件打开失败");
                // Here an unopened stream counts as having a large entry, the opposite of
                // needsPassword, which returns false in the same case.
                return true;
            }

            ZipInputStream zis = new ZipInputStream(inputStream);

            do {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }

                String filename = entry.getName();
                if (!filename.endsWith(".xml")) {
                    // Only parts whose names end in ".xml" are measured, so images and other
                    // embedded parts may be any size.
                    continue;
                }

                // getSize returns the size stored in the entry's local header, or -1 when that
                // header does not hold it, and -1 never reaches the limit.
                long uncompressedSize = entry.getSize();
                Logger.info("filename:" + filename);
                Logger.info("uncompressedSize:" + uncompressedSize);
                // An entry equal to the limit counts as large: with a limit of 1000 bytes, a
                // 1000-byte entry is reported. The scan stops at the first such entry, so at most
                // one entry is reported per file.
                if (maxEntrySize <= uncompressedSize) {
                    Reporter.reportLargeXmlEntry(filename);
                    hasLargeSizeEntries = true;
                    break;
                }
            } while (true);

            inputStream.close();

            return hasLargeSizeEntries;
        } catch (Exception e) {
            // A read error returns the flag as it stood, which is true only if a large entry had
            // already been found.
            Logger.error(e);
        }
        return hasLargeSizeEntries;
    }

}
