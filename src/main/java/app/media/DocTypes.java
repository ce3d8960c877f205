package app.media;

import java.util.Locale;

/**
 * Document kinds told from a file name or URL by its extension.
 */
public class DocTypes {
    private static String extOf(String nameOrUrl) {
        if (nameOrUrl == null) return "";
        String s = nameOrUrl;
        int q = s.indexOf('?');
        if (q >= 0) s = s.substring(0, q);
        int dot = s.lastIndexOf('.');
        return dot < 0 ? "" : s.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** 1 for a spreadsheet, 2 for slides, 0 for anything else (word). */
    public static int getDocType(String nameOrUrl) {
        int type = getType(nameOrUrl);
        if (type == 2) return 1;
        if (type == 3) return 2;
        return 0;
    }

    /** 1 word, 2 spreadsheet, 3 slides, 7 pdf, 0 other. */
    public static int getType(String nameOrUrl) {
        switch (extOf(nameOrUrl)) {
            case "doc":
            case "docx":
            case "wps":
            case "rtf":
                return 1;
            case "xls":
            case "xlsx":
            case "et":
            case "csv":
                return 2;
            case "ppt":
            case "pptx":
            case "dps":
                return 3;
            case "pdf":
                return 7;
            default:
                return 0;
        }
    }
}
