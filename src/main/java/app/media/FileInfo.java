package app.media;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import core.Logger;

/**
 * One file: where it is (a file:// or content:// uri), its name without the extension, the
 * extension, MIME type, size in bytes and time of last change.
 */
public class FileInfo {
    public Uri url;
    public String name;
    public String type;
    public String mimeType;
    public long size;
    public long lastModified;
    public String directory;

    /** The local path of a file:// uri. */
    public String getPath() {
        return url == null ? null : url.getPath();
    }

    public String getFileName() {
        return name + "." + type;
    }

    /** The name with tag appended, keeping the extension: "a" + "_1" gives "a_1.docx". */
    public String buildName(String tag) {
        return name + tag + "." + type;
    }

    /** The file as JS reads it. */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url == null ? null : url.toString());
            json.put("name", name);
            json.put("type", type);
            json.put("mimeType", mimeType);
            json.put("size", size);
            json.put("lastModified", lastModified);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return json.toString();
    }
}
