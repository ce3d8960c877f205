/*
 * Stand-in for the vendor's sign-in and billing endpoints (SMS code, phone login and bind, WeChat
 * login, SKU list, prepay). The real services cannot be had. SMS codes are made here and checked
 * here; users live in the BackendServer's memory. Billing always answers unpaid: the orders it makes
 * stay unpaid and no user becomes VIP; this stand-in has no way to settle an order.
 * The SKU list is the data file stubs/backend/skus.json.
 */
package stubs.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRoutes {
    private static final Map<BackendServer, AccountRoutes> installed = new ConcurrentHashMap<>();

    /** One prepay order. */
    public static class Order {
        public final String id;
        public final BackendServer.User user;
        public final JSONObject sku;
        public final String price;
        public volatile boolean paid;

        Order(BackendServer.User user, JSONObject sku, String price) {
            this.id = UUID.randomUUID().toString().replace("-", "");
            this.user = user;
            this.sku = sku;
            this.price = price;
        }
    }

    private final BackendServer server;
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, BackendServer.User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, BackendServer.User> usersByWxCode = new ConcurrentHashMap<>();
    private final Map<Integer, String> phones = new ConcurrentHashMap<>();
    private final List<Order> orders = new ArrayList<>();

    private AccountRoutes(BackendServer server) {
        this.server = server;
    }

    static void install(BackendServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        installed.put(server, routes);
        server.route("/user/GetSMSCode", wrap(routes::smsCode));
        server.route("/user/PhoneLogin", wrap(routes::phoneLogin));
        server.route("/user/PhoneBindLogin", wrap(routes::phoneBindLogin));
        server.route("/user/BindPhone", wrap(routes::bindPhone));
        server.route("/user/WXLogin", wrap(routes::wxLogin));
        server.route("/user/WXBindLogin", wrap(routes::wxBindLogin));
        server.route("/user/GetUInfo", wrap(routes::userInfo));
        server.route("/user/ListSku2", wrap(routes::listSkus));
        server.route("/user/WXPrePayV3", wrap(routes::wxPrePay));
        server.route("/user/PrePay", wrap(routes::alipayPrePay));
    }

    private interface JsonHandler {
        JSONObject handle(BackendServer.Request req) throws BackendServer.ApiError, JSONException;
    }

    private static BackendServer.Handler wrap(JsonHandler handler) {
        return req -> {
            try {
                return handler.handle(req);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** The routes installed on server. */
    public static AccountRoutes of(BackendServer server) {
        return installed.get(server);
    }

    /** The last SMS code sent to phone, as the user would read it from the message. */
    public String issuedCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    private JSONObject smsCode(BackendServer.Request req) throws BackendServer.ApiError {
        String phone = req.params.optString("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(1, "手机号不正确");
        }
        // Any 11-digit number starting with 1 gets a fresh four-digit code that is only kept in
        // memory and sent nowhere. A new request replaces the phone's earlier code, so only the
        // latest code signs in.
        smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        return null;
    }

    private void checkCode(String phone, String vcode) throws BackendServer.ApiError {
        // Removed only when it matches, in one step: a code signs in once, even when two requests race.
        if (!smsCodes.remove(phone, vcode)) {
            throw new BackendServer.ApiError(2, "验证码错误");
        }
    }

    private static JSONObject login(BackendServer.User user, boolean withToken) throws JSONException {
        JSONObject data = new JSONObject().put("uid", user.uid).put("islogin", true);
        if (withToken) {
            data.put("token", user.token);
        }
        return data;
    }

    private JSONObject phoneLogin(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        String phone = req.params.optString("phone");
        checkCode(phone, req.params.optString("vcode"));
        return login(userForPhone(phone), true);
    }

    private BackendServer.User userForPhone(String phone) {
        return usersByPhone.computeIfAbsent(phone, p -> {
            BackendServer.User user = server.createUser();
            phones.put(user.uid, p);
            return user;
        });
    }

    /** Binds phone to the caller; when another account holds it, that account's token is sent. */
    private JSONObject phoneBindLogin(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        BackendServer.User user = server.currentUser(req);
        String phone = req.params.optString("phone");
        checkCode(phone, req.params.optString("vcode"));
        BackendServer.User owner = usersByPhone.putIfAbsent(phone, user);
        if (owner != null && owner != user) {
            return login(owner, true);
        }
        phones.put(user.uid, phone);
        return login(user, false);
    }

    private JSONObject bindPhone(BackendServer.Request req) throws BackendServer.ApiError {
        BackendServer.User user = server.currentUser(req);
        String phone = req.params.optString("phone");
        checkCode(phone, req.params.optString("vcode"));
        BackendServer.User owner = usersByPhone.putIfAbsent(phone, user);
        if (owner != null && owner != user) {
            throw new BackendServer.ApiError(3, "该手机号已绑定其他账号");
        }
        phones.put(user.uid, phone);
        return null;
    }

    private JSONObject wxLogin(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        String code = req.params.optString("code");
        if (code.isEmpty()) {
            throw new BackendServer.ApiError(4, "微信授权失败");
        }
        // Any non-empty code is accepted without asking WeChat. The same code always maps to the
        // same account, so sending the code again signs in to that account again, where a real
        // WeChat code is good for one use.
        return login(usersByWxCode.computeIfAbsent(code, c -> server.createUser()), true);
    }

    private JSONObject wxBindLogin(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        BackendServer.User user = server.currentUser(req);
        String code = req.params.optString("code");
        if (code.isEmpty()) {
            throw new BackendServer.ApiError(4, "微信授权失败");
        }
        BackendServer.User owner = usersByWxCode.putIfAbsent(code, user);
        if (owner != null && owner != user) {
            return login(owner, true);
        }
        return login(user, false);
    }

    private JSONObject userInfo(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        BackendServer.User user = server.currentUser(req);
        JSONObject json = user.toJson();
        String phone = phones.get(user.uid);
        if (phone != null) {
            json.put("phone", phone);
        }
        return json;
    }

    private static JSONArray skus() throws BackendServer.ApiError {
        try {
            byte[] bytes = Files.readAllBytes(BackendServer.DATA_DIR.resolve("skus.json"));
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getJSONArray("list");
        } catch (IOException | JSONException e) {
            throw new BackendServer.ApiError(500, "skus: " + e.getMessage());
        }
    }

    private JSONObject listSkus(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        List<String> ids = List.of(req.params.optString("skuids").split(","));
        int size = req.params.optInt("psize", 100);
        JSONArray all = skus();
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length() && list.length() < size; i++) {
            JSONObject sku = all.getJSONObject(i);
            if (ids.contains(String.valueOf(sku.getInt("id")))) {
                list.put(sku);
            }
        }
        return new JSONObject().put("list", list);
    }

    private synchronized Order newOrder(BackendServer.Request req) throws BackendServer.ApiError {
        BackendServer.User user = server.currentUser(req);
        JSONArray all = skus();
        String skuId = req.params.optString("skuid");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sku = all.optJSONObject(i);
            if (String.valueOf(sku.optInt("id")).equals(skuId)) {
                Order order = new Order(user, sku, req.params.optString("price"));
                orders.add(order);
                return order;
            }
        }
        throw new BackendServer.ApiError(5, "no such sku: " + skuId);
    }

    /** The WeChat Pay parameters for the app; the order stays unpaid. */
    private JSONObject wxPrePay(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        Order order = newOrder(req);
        // The appid, partnerid and sign are fixed strings rather than a signature over these
        // fields, so a real WeChat Pay SDK would refuse them. The prepayid is the order id, and
        // noncestr is the id's first 16 hex characters.
        return new JSONObject()
                .put("appid", "wx_stand_in")
                .put("partnerid", "stand_in")
                .put("prepayid", order.id)
                .put("package", "Sign=WXPay")
                .put("noncestr", order.id.substring(0, 16))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("sign", "unsigned");
    }

    /** The Alipay order string for the app; the order stays unpaid. */
    private JSONObject alipayPrePay(BackendServer.Request req) throws BackendServer.ApiError, JSONException {
        Order order = newOrder(req);
        // Unlike an Alipay app order string, this one has no app id and no sign field. It carries
        // only the order id and the price the client sent.
        return new JSONObject().put("data", "out_trade_no=" + order.id + "&total_amount=" + order.price);
    }
}
