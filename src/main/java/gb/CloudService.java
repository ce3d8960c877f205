package gb;

import org.json.JSONObject;

/**
 * The update info in the server config: the lowest version code still supported, where to get
 * the new version and the text to show.
 */
public class CloudService {
    public int minVersion;
    public String url;
    public String message;

    public CloudService(JSONObject json) {
        minVersion = json.optInt("minVersion");
        url = json.optString("url");
        message = json.optString("message");
    }
}
