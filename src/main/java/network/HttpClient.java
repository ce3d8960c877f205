package network;

import core.AppContext;
import core.Logger;
import callback.Callback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The client of the app's API server. Every request is a POST of the params as a JSON object to
 * base URL + path, with the signed-in user's token and uid in the X-Token and X-Uid headers. The
 * server answers {"code":0,"msg":"...","data":{...}}: code 0 is success and gives data; when data
 * is not an object (a task id, an order string) the whole answer is given, so callers read it
 * with optString("data"). Any other code fails with msg.
 *
 * The Java system property word.baseUrl, read at each request, replaces the base URL; tests and
 * local runs use it to reach a local server.
 */
public class HttpClient {
    public static String baseUrl = "";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String getBaseUrl() {
        String override = System.getProperty("word.baseUrl");
        if (override != null && !override.isEmpty()) {
            return override;
        }
        return baseUrl;
    }

    /**
     * Sends nothing: returns url with the params appended as an encoded query, e.g. url?a=1&b=x%20y.
     */
    public String appendQuery(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        String sep = url.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
            sep = "&";
        }
        return sb.toString();
    }

    private Request buildRequest(String path, HashMap<String, String> params) {
        JSONObject body = new JSONObject(params == null ? new HashMap<>() : params);
        Request.Builder builder = new Request.Builder()
                .url(getBaseUrl() + path)
                .post(RequestBody.create(body.toString(), JSON));
        if (AppContext.isLoggedIn()) {
            builder.header("X-Token", AppContext.getToken());
            builder.header("X-Uid", String.valueOf(AppContext.getUid()));
        }
        return builder.build();
    }

    /**
     * Returns the success value of the answer, or throws with the server's msg.
     */
    private static JSONObject parse(Response response) throws IOException {
        try {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("http " + response.code());
            }
            JSONObject resp = new JSONObject(text);
            int code = resp.optInt("code", -1);
            if (code != 0) {
                throw new IOException(resp.optString("msg", "code " + code));
            }
            JSONObject data = resp.optJSONObject("data");
            return data != null ? data : resp;
        } catch (org.json.JSONException e) {
            throw new IOException("bad response", e);
        } finally {
            response.close();
        }
    }

    /**
     * The callback runs on the main thread; it gets the error message on failure, never null.
     */
    public void postJson(String path, HashMap<String, String> params, Callback callback) {
        Request request;
        try {
            request = buildRequest(path, params);
        } catch (IllegalArgumentException e) {
            Logger.error(e);
            Logger.postToMain(() -> callback.onError(String.valueOf(e.getMessage())));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log(path + " failed: " + e);
                Logger.postToMain(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject data;
                try {
                    data = parse(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Logger.postToMain(() -> callback.onSuccess(data));
            }
        });
    }

    /**
     * Fire and forget: the result is only logged.
     */
    public void postAsync(String path, HashMap<String, String> params) {
        postJson(path, params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onError(Object error) {
                Logger.log(path + ": " + error);
            }
        });
    }

    /**
     * Blocks until the answer arrives, so keep it off the main thread. Returns null on failure.
     */
    public JSONObject postSync(String path, HashMap<String, String> params) {
        try {
            return parse(client.newCall(buildRequest(path, params)).execute());
        } catch (IOException | IllegalArgumentException e) {
            Logger.log(path + " failed: " + e);
            return null;
        }
    }
}
