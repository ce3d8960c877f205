package gb;

import org.json.JSONObject;

/**
 * The signed-in user as /user/GetUInfo sends it: id, editor host, VIP flag and VIP end time
 * (epoch seconds), and the product token.
 */
public class VipInfo {
    private static String localToken;

    public int userId;
    public String serverHost;
    public boolean vip;
    public long vipExpire;
    public Product product;
    private String sessionId;
    private final JSONObject json;

    public static class Product {
        public String token;

        Product(JSONObject json) {
            token = json.optString("token");
        }
    }

    public VipInfo(JSONObject json) {
        this.json = json;
        userId = json.optInt("userId");
        serverHost = json.optString("serverHost");
        vip = json.optBoolean("vip");
        vipExpire = json.optLong("vipExpire");
        JSONObject productJson = json.optJSONObject("product");
        if (productJson != null) {
            product = new Product(productJson);
        }
    }

    /** The token of the current product, kept for the whole process; null clears it. */
    public static void setLocalToken(String token) {
        localToken = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** True once the VIP end time has passed, and when there never was one. */
    public boolean isExpired() {
        return vipExpire * 1000 <= System.currentTimeMillis();
    }

    public boolean isVip() {
        return vip && !isExpired();
    }

    /** The VIP check: a VIP whose time has not run out. */
    public boolean isValid() {
        return isVip();
    }

    /** The user info as the server sent it. */
    public String toJsonString() {
        return json.toString();
    }

    /** The user's display name as sent, or null when the server sent none. */
    public String getName() {
        return json.isNull("name") ? null : json.optString("name");
    }
}
