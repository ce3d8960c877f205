package gb;

import org.json.JSONObject;

/**
 * The app config the server sends from /pub/Cfg3: the API base URL and the update info.
 */
public class ServerConfig {
    public String baseUrl;
    public CloudService cloud;
    private final JSONObject json;

    public ServerConfig(JSONObject json) {
        this.json = json;
        baseUrl = json.optString("baseUrl");
        JSONObject cloudJson = json.optJSONObject("cloud");
        if (cloudJson != null) {
            cloud = new CloudService(cloudJson);
        }
    }

    /** The config as the server sent it. */
    public String toJsonString() {
        return json.toString();
    }

    /** One value of the config as sent, or "" when the key is absent. */
    public String optString(String key) {
        return json.optString(key);
    }
}
