package core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import callback.Callback;
import network.HttpClient;

/**
 * Files the vendor keeps on its server for the app to read (help-hub hot questions and answers,
 * images): /pub/RemoteConfig {path} answers {content} with the file's text.
 */
public class RemoteConfig {
    private static final HttpClient http = new HttpClient();

    /** The text of the file at path; a missing file is an error. */
    public static void loadText(String path, Callback<String> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("path", path);
        http.postJson("/pub/RemoteConfig", param, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.optString("content"));
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    /** The file at path read as a JSON object; text that is no JSON object is an error. */
    public static void loadJson(String path, Callback<JSONObject> callback) {
        loadText(path, new Callback<String>() {
            @Override
            public void onSuccess(String text) {
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                    return;
                }
                callback.onSuccess(json);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }

    /** Where the image named key (e.g. "vip_title") is served: img/<key>.png beside the API. */
    public static String getImageUrl(String key) {
        return HttpClient.baseUrl + "/res/img/" + key + ".png";
    }
}
