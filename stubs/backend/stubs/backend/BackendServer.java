/*
 * A stand-in for the vendor's API server, for tests and local runs. The real server cannot be
 * had, so this one speaks the protocol of network.HttpClient: a POST of a JSON object to a path,
 * answered with {"code":0,"msg":"ok","data":{...}}; any other code is an error with its msg.
 * It listens on 127.0.0.1 on a free port and keeps its state (users, tokens, recorded requests)
 * in memory, answering from what it was sent. Point the app at it with the system property
 * word.baseUrl=baseUrl().
 *
 * Data files are read from the file system, relative to the project directory (the working
 * directory of tests and of `java stubs.backend.BackendServer`): stubs/backend/config.json.
 *
 * To add an endpoint, register a handler: route("/user/Foo", req -> { ...; return data; }).
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class BackendServer {

    /** One request as the handlers see it: the JSON body and the caller's token, if any. */
    public static class Request {
        public final String path;
        public final JSONObject params;
        public final String token;

        Request(String path, JSONObject params, String token) {
            this.path = path;
            this.params = params;
            this.token = token;
        }
    }

    /** Returns the data of a success answer (null for none), or throws ApiError. */
    public interface Handler {
        JSONObject handle(Request req) throws ApiError;
    }

    /** An answer with a non-zero code. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One account. */
    public static class User {
        public final int uid;
        public final String token;
        public volatile boolean vip;
        public volatile long vipExpire;
        public volatile String serverHost = "";

        User(int uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", uid);
                json.put("serverHost", serverHost);
                json.put("vip", vip);
                json.put("vipExpire", vipExpire);
                json.put("product", new JSONObject().put("token", token));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }
    }

    public static final Path DATA_DIR = Paths.get("stubs", "backend");

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private HttpServer server;
    /** Requests are answered on a pool, so that a route may fetch from this same server (EditorRoutes.text). */
    private ExecutorService pool;

    public BackendServer() {
        route("/pub/Cfg3", req -> config());
        route("/user/GetUInfo", req -> currentUser(req).toJson());
        route("/user/UserAction", req -> null);
        route("/user/AdUpload", req -> null);
        AccountRoutes.install(this);
        TaskRoutes.install(this);
        SupportRoutes.install(this);
        FileRoutes.install(this);
        EditorRoutes.install(this);
        OcrRoutes.install(this);
    }

    private final Map<String, com.sun.net.httpserver.HttpHandler> rawRoutes = new ConcurrentHashMap<>();

    /** A handler that reads and answers the exchange itself (file upload and download), for the paths under prefix. */
    public void rawRoute(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        rawRoutes.put(prefix, handler);
        if (server != null) {
            server.createContext(prefix, handler);
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        rawRoutes.forEach(server::createContext);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Makes an account and its token, as a login does; its serverHost is this server's in-app editor route. */
    public User createUser() {
        User user = new User(nextUid.getAndIncrement(), UUID.randomUUID().toString());
        user.serverHost = baseUrl() + "/weboffice2/InAppEditor";
        usersByToken.put(user.token, user);
        return user;
    }

    /** The account the request's token belongs to. */
    public User currentUser(Request req) throws ApiError {
        User user = req.token == null ? null : usersByToken.get(req.token);
        if (user == null) {
            throw new ApiError(401, "not logged in");
        }
        return user;
    }

    /** The bodies received on path, oldest first. */
    public List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    /** config.json, with an empty baseUrl replaced by this server's address. */
    private JSONObject config() throws ApiError {
        try {
            String text = new String(Files.readAllBytes(DATA_DIR.resolve("config.json")), StandardCharsets.UTF_8);
            JSONObject cfg = new JSONObject(text);
            if (cfg.optString("baseUrl").isEmpty()) {
                cfg.put("baseUrl", baseUrl());
            }
            return cfg;
        } catch (IOException | org.json.JSONException e) {
            throw new ApiError(500, "config: " + e.getMessage());
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        try {
            JSONObject params = new JSONObject(readBody(exchange.getRequestBody()));
            received.computeIfAbsent(path, k -> java.util.Collections.synchronizedList(new ArrayList<>())).add(params);
            Handler handler = routes.get(path);
            if (handler == null) {
                throw new ApiError(404, "no such api: " + path);
            }
            JSONObject data = handler.handle(new Request(path, params, exchange.getRequestHeaders().getFirst("X-Token")));
            answer.put("code", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
        } catch (ApiError e) {
            putError(answer, e.code, e.getMessage());
        } catch (org.json.JSONException e) {
            putError(answer, 400, "bad json: " + e.getMessage());
        } catch (RuntimeException e) {
            putError(answer, 500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void putError(JSONObject answer, int code, String msg) {
        try {
            answer.put("code", code).put("msg", msg);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        String text = buf.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }

    /** Runs the server until the process ends and prints its base URL. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start();
        System.out.println(server.baseUrl());
    }
}
