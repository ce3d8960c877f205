/*
 * Maps file categories to MIME types, filename extensions and label string resources, and picks
 * drawable icons for files by MIME type or by name. The FILE_TYPE_* constants are indexes into the
 * parallel MIME_LIST, EXT_LIST and EXT_NAME_LIST tables, so getMimeTypes and getExts turn a
 * selection of category ids into flattened filter arrays. The name checks share isExt, which
 * compares the text after the last dot. The MIME checks share isMatch, which also accepts a
 * wildcard subtype.
 */
package com.priratra.globallibs.constant;

import com.priratra.globallibs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileMIME {
    /**
     * Category ids; each value is also the index into MIME_LIST, EXT_LIST and EXT_NAME_LIST, so a
     * new category needs an entry at the same position in all three tables.
     */
    public static final int FILE_TYPE_ALL = 0;
    public static final int FILE_TYPE_WORD = 1;
    public static final int FILE_TYPE_EXCEL = 2;
    public static final int FILE_TYPE_PPT = 3;
    public static final int FILE_TYPE_PDF = 4;
    public static final int FILE_TYPE_AUDIO = 5;
    public static final int FILE_TYPE_IMAGE = 6;
    public static final int FILE_TYPE_VIDEO = 7;

    //word mime
    public static String DOC = "application/msword";
    public static String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    // excel mime
    public static String XLS = "application/vnd.ms-excel";
    public static String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static String CSV = "text/csv";

    public static String PPT = "application/vnd.ms-powerpoint";
    public static String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    public static String PDF = "application/pdf";

    public static String PNG = "image/png";
    public static String JPG = "image/jpeg";

    public static String AUDIO = "audio/*";

    public static String VIDEO = "video/*";

    public static final String[] WORD_MIME = {
            DOC, DOCX
    };

    public static final String[] EXCEL_MIME = new String[] {
            XLS, XLSX, CSV
    };

    public static final String[] PPT_MIME = {
            PPT, PPTX
    };

    public static final String[] PDF_MIME = {
            PDF
    };

    public static final String[] AUDIO_MIME = {
            AUDIO
    };

    public static final String[] VIDEO_MIME = {
            VIDEO
    };


    public static final String[] IMAGE_MIME = {
            PNG, JPG
    };


    public static final String[] WORD_EXT = {
            "doc", "docx", "dot", "dotx"
    };

    public static final String[] XLSX_EXT = {
            "xls", "xlsx", "csv"
    };

    public static final String[] PPTX_EXT = {
            "ppt", "pptx"
    };

    public static final String[] PDF_EXT = {
            "pdf"
    };

    public static final String[] TXT_EXT = {
            "txt"
    };

    /**
     * Contains "mp4", which VIDEO_EXT also lists, so a name ending in .mp4 falls in both the audio
     * and the video extension sets.
     */
    public static final String[] AUDIO_EXT = {
            "mp3", "aac", "wav", "ogg", "wma", "m4a", "flac", "amr", "mp4"
    };

    public static final String[] IMG_EXT = {
            "png", "jpg", "jpeg"
    };

    /**
     * Private, yet reachable through EXT_LIST at FILE_TYPE_VIDEO, so getExts still returns these
     * values.
     */
    private static final String[] VIDEO_EXT = {
            "mp4","3gp","webm","mkv"
    };

    /**
     * Indexed by FILE_TYPE_*; slot 0 (FILE_TYPE_ALL) is null because that category has no MIME
     * filter, and getMimeTypes skips it.
     */
    public static final String[][] MIME_LIST = {
            null,
            WORD_MIME, EXCEL_MIME,
            PPT_MIME, PDF_MIME,
            AUDIO_MIME, IMAGE_MIME, VIDEO_MIME
    };


    /**
     * Same indexing as MIME_LIST, with a null slot for FILE_TYPE_ALL; these arrays decide which
     * extensions getExts yields for each category.
     */
    public static final String[][] EXT_LIST = {
            null,
            WORD_EXT, XLSX_EXT,
            PPTX_EXT, PDF_EXT,
            AUDIO_EXT, IMG_EXT, VIDEO_EXT
    };


    /**
     * String resource ids for the category labels, in FILE_TYPE_* order; unlike the other two
     * tables, slot 0 holds a real label.
     */
    public static final int[] EXT_NAME_LIST = {
            R.string.filepicker_type_all, R.string.filepicker_type_word,
            R.string.filepicker_type_excel, R.string.filepicker_type_ppt,
            R.string.filepicker_type_pdf, R.string.filepicker_type_audio,
            R.string.filepicker_type_image, R.string.filepicker_type_video
    };

    /**
     * 检查文件是否是图片文件
     */
    public static boolean isImageByExt(String ... ext) {
        // Returns true on the first argument that equals a bare image extension; the comparison is
        // case-sensitive and takes no dot, so "png" matches while "PNG" and ".png" do not, and
        // zero arguments give false.
        for (int i = 0; i < ext.length; i++) {
            for (int j = 0; j < IMG_EXT.length; j++) {
                if (IMG_EXT[j].equals(ext[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据MIME类型返回对应的文件图标
     */
    public static int getIconId(String mime) {
        // Exact comparisons are called on the constants, so a null mime falls through to the
        // unknown icon; wildcard types and images also get the unknown icon.
        if (DOC.equals(mime)) {
            return R.drawable.file_icon_doc;
        }
        if (DOCX.equals(mime)) {
            return R.drawable.file_icon_doc;
        }
        if (XLS.equals(mime)) {
            return R.drawable.file_icon_excel;
        }
        if (XLSX.equals(mime)) {
            return R.drawable.file_icon_excel;
        }
        if (CSV.equals(mime)) {
            return R.drawable.file_icon_csv;
        }
        if (PPT.equals(mime)) {
            return R.drawable.file_icon_ppt;
        }
        if (PPTX.equals(mime)) {
            return R.drawable.file_icon_ppt;
        }
        if (PDF.equals(mime)) {
            return R.drawable.file_icon_pdf;
        }
        return R.drawable.file_icon_unknown;
    }

    /**
     * The document checks compare the name's extension, ignoring case, against bare extensions.
     * The audio checks match a dotted suffix such as ".mp3".
     */
    public static int getIconByName(String name) {
        if (isWord(name)) {
            return R.drawable.file_icon_doc;
        }
        if (isXls(name)) {
            return R.drawable.file_icon_excel;
        }
        if (isPPT(name)) {
            return R.drawable.file_icon_ppt;
        }
        if (isPDF(name)) {
            return R.drawable.file_icon_pdf;
        }
        // Reached only when no document check matched; the comparison is case-sensitive, so
        // "song.MP3" gets the unknown icon.
        if (name.endsWith(".mp3")) {
            return R.drawable.file_icon_mp3;
        }
        if (name.endsWith(".m4a")) {
            return R.drawable.file_icon_m4a;
        }
        if (name.endsWith(".wav")) {
            return R.drawable.file_icon_wav;
        }
        if (name.endsWith(".aac")) {
            return R.drawable.file_icon_aac;
        }
        return R.drawable.file_icon_unknown;
    }

    public static int getAudioIcon(String name) {
        // The suffixes carry no dot, so a name such as "clipmp3" also matches; anything unmatched
        // gets the voice placeholder icon rather than the generic unknown one.
        if (name.endsWith("mp3")) {
            return R.drawable.file_icon_mp3;
        }
        if (name.endsWith("m4a")) {
            return R.drawable.file_icon_m4a;
        }
        if (name.endsWith("wav")) {
            return R.drawable.file_icon_wav;
        }
        if (name.endsWith("aac")) {
            return R.drawable.file_icon_aac;
        }
        return R.drawable.file_icon_unkowm_voice;
    }

    public static boolean isWord(String extOrName) {
        return isExt(extOrName, WORD_EXT);
    }

    public static boolean isXls(String extOrName) {
        return isExt(extOrName, XLSX_EXT);
    }

    public static boolean isPPT(String extOrName) {
        return isExt(extOrName, PPTX_EXT);
    }

    public static boolean isPDF(String extOrName) {
        return isExt(extOrName, PDF_EXT);
    }

    public static boolean isTxt(String extOrName) {
        return isExt(extOrName, TXT_EXT);
    }

    /**
     * Case-insensitive match of the text after the last dot, or of the whole string when it has
     * none: "DOCX" and "a.docx" both match "docx".
     */
    public static boolean isExt(String ext, String[] exts) {
        // lastIndexOf returns -1 when there is no dot, which makes the start index 0: "a.b.docx"
        // yields "docx", "docx" stays whole, and "a." yields an empty string that matches nothing.
        String suffix = ext.substring(ext.lastIndexOf('.') + 1);
        for (int i = 0; i < exts.length; i++) {
            if (suffix.equalsIgnoreCase(exts[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatch(String mimeType, String[] patterns) {
        for (int i = 0; i < patterns.length; i++) {
            if (isMatch(mimeType, patterns[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMatch(String mimeType, String pattern) {
        // An identical string matches at once, without splitting.
        if (pattern.equals(mimeType)) {
            return true;
        }
        String[] pair = pattern.split("/");
        String[] type = mimeType.split("/");
        if (pair[0].equals(type[0])) {
            if (pair[1].equals("*")) {
                return true;
            } else if (pair[1].equals(type[1])) {
                return true;
            }
        }
        return false;
    }

    public static String[] getMimeTypes(int[] extIds) {
        List<String> mimes = new ArrayList<>();
        for (int i = 0; i < extIds.length; i++) {
            int mId = extIds[i];
            // Ids of zero or below are skipped, so FILE_TYPE_ALL never reaches its null slot;
            // repeated ids add their MIME types again, with no deduplication.
            if (mId > 0) {
                mimes.addAll(Arrays.asList(MIME_LIST[mId]));
            }
        }
        return mimes.toArray(new String[0]);
    }

    public static String[] getExts(int[] extIds) {
        List<String> exts = new ArrayList<>();
        for (int i = 0; i < extIds.length; i++) {
            int mId = extIds[i];
            if (mId > 0) {
                // Example: {2, 4} gives xls, xlsx, csv, pdf, while {5, 7} lists mp4 twice because
                // the audio and video arrays both contain it.
                exts.addAll(Arrays.asList(EXT_LIST[mId]));
            }
        }
        return exts.toArray(new String[0]);
    }
}
