package app.media;

/**
 * Whether a file name's extension is one of a list of formats.
 */
public class MediaFormats {
    public static boolean isSupported(String name, String[] formats) {
        if (name == null || formats == null) return false;
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? name : name.substring(dot + 1);
        for (String f : formats) {
            if (f != null && (f.equalsIgnoreCase(ext) || f.equalsIgnoreCase("." + ext))) return true;
        }
        return false;
    }
}
