/*
 * Cloud file storage for the backend stand-in: the vendor's object storage cannot be had, so this
 * plays both the signing endpoint (/user/OSSUploadSign) and the storage host. A signature is an
 * HMAC of the string to sign the app sent; an upload (PUT /oss/<object>) is kept only when its
 * Authorization header carries a signature this server issued for the same method, type, date and
 * object. Kept bytes are served back by GET of the same URL.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class FileRoutes {
    static final String ACCESS_ID = "stub-access";
    private static final byte[] SECRET = "stub-secret".getBytes(StandardCharsets.UTF_8);

    private final BackendServer server;
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** Object bytes by request path (/oss/<object>). */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    FileRoutes(BackendServer server) {
        this.server = server;
    }

    static void install(BackendServer server) {
        FileRoutes files = new FileRoutes(server);
        server.route("/user/OSSUploadSign", files::sign);
        server.rawRoute("/oss/", files::serve);
    }

    private JSONObject sign(BackendServer.Request req) throws BackendServer.ApiError {
        String content = req.params.optString("signcontent");
        if (content.isEmpty()) {
            throw new BackendServer.ApiError(1, "signcontent required");
        }
        String signature = hmac(content);
        issued.add(signature);
        try {
            return new JSONObject()
                    .put("accessid", ACCESS_ID)
                    .put("signature", signature)
                    .put("host", server.baseUrl() + "/oss");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmac(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            int semi = type.indexOf(';');
            if (semi >= 0) {
                type = type.substring(0, semi).trim();
            }
            String date = exchange.getRequestHeaders().getFirst("Date");
            String object = path.substring("/oss".length());
            String expected = "OSS " + ACCESS_ID + ":" + hmac("PUT\n\n" + type + "\n" + date + "\n" + object);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // The auth header must match an HMAC over a string with an empty Content-MD5 and the
            // path after /oss as the resource, with no bucket or x-oss headers. That signature
            // must also be one this server issued from /user/OSSUploadSign. The real object
            // storage checks the signature against the secret alone and keeps no record of
            // signatures it issued.
            if (!expected.equals(auth) || !issued.contains(expected.substring(expected.indexOf(':') + 1))) {
                reply(exchange, 403, new byte[0]);
                return;
            }
            objects.put(path, body);
            reply(exchange, 200, new byte[0]);
        } else if ("GET".equals(method)) {
            byte[] body = objects.get(path);
            if (body == null) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            reply(exchange, 200, body);
        } else {
            reply(exchange, 405, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
