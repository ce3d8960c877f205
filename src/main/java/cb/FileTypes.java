package cb;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Document types by extension, and the picker's type ids: 1 Word, 2 Excel, 3 PowerPoint, 4 PDF,
 * 5 text. The id 0 stands for all of them.
 */
public class FileTypes {
    public static final int[] ALL_IDS = {1, 2, 3, 4, 5};

    private static final String[][] EXTS = {
            {},
            {"doc", "docx", "wps", "rtf"},
            {"xls", "xlsx", "et", "csv"},
            {"ppt", "pptx", "dps"},
            {"pdf"},
            {"txt"},
    };

    private static final String[][] MIMES = {
            {},
            {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/rtf"},
            {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/csv"},
            {"application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"application/pdf"},
            {"text/plain"},
    };

    private static boolean in(String ext, int id) {
        if (ext == null) return false;
        String e = ext.toLowerCase(Locale.ROOT);
        for (String x : EXTS[id]) {
            if (x.equals(e)) return true;
        }
        return false;
    }

    public static boolean isWord(String ext) {
        return in(ext, 1);
    }

    public static boolean isExcel(String ext) {
        return in(ext, 2);
    }

    public static boolean isPowerPoint(String ext) {
        return in(ext, 3);
    }

    public static boolean isPdf(String ext) {
        return in(ext, 4);
    }

    /** A PDF, which the server converts with its own task. */
    public static boolean isSpecialFormat(String ext) {
        return isPdf(ext);
    }

    private static int[] expand(int[] ids) {
        for (int id : ids) {
            if (id == 0) return ALL_IDS;
        }
        return ids;
    }

    /** The extensions of the given type ids. */
    public static String[] labelsFor(int[] ids) {
        List<String> out = new ArrayList<>();
        for (int id : expand(ids)) {
            if (id > 0 && id < EXTS.length) {
                for (String x : EXTS[id]) out.add(x);
            }
        }
        return out.toArray(new String[0]);
    }

    /** The MIME types of the given type ids, for the system document picker. */
    public static String[] typeNamesFor(int[] ids) {
        List<String> out = new ArrayList<>();
        for (int id : expand(ids)) {
            if (id > 0 && id < MIMES.length) {
                for (String x : MIMES[id]) out.add(x);
            }
        }
        return out.toArray(new String[0]);
    }

    /** The tab title of a type id. */
    public static String titleOf(int id) {
        switch (id) {
            case 1: return "Word";
            case 2: return "Excel";
            case 3: return "PPT";
            case 4: return "PDF";
            case 5: return "TXT";
            default: return "全部";
        }
    }
}
