package gb;

import org.json.JSONObject;

/**
 * The server's answer to /user/OSSUploadSign, kept as sent for the uploader to read; null when the
 * request failed.
 */
public class OssSign {
    public final JSONObject data;

    public OssSign(JSONObject data) {
        this.data = data;
    }
}
