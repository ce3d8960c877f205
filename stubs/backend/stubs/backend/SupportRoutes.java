/*
 * Stand-in for the vendor's support endpoints: feedback and complaints (/user/Feedback), account
 * deletion (/user/CancelAccount) and the files of the remote config (/pub/RemoteConfig). The real
 * services cannot be had. Feedback and complaints are kept as sent; a deleted account's uid is kept
 * in the list of deleted accounts. Remote-config files are the data files under
 * stubs/backend/remote/.
 */
package stubs.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportRoutes {
    private static final Map<BackendServer, SupportRoutes> installed = new ConcurrentHashMap<>();
    private static final Path REMOTE_DIR = BackendServer.DATA_DIR.resolve("remote");

    /** Feedback (type "") and complaints (type "2"), oldest first. */
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());
    /** The uids of deleted accounts. */
    public final List<Integer> deletedAccounts = Collections.synchronizedList(new ArrayList<>());

    static void install(BackendServer server) {
        SupportRoutes routes = new SupportRoutes();
        installed.put(server, routes);
        server.route("/user/Feedback", req -> routes.feedback(req));
        server.route("/user/CancelAccount", req -> routes.cancelAccount(server, req));
        server.route("/pub/RemoteConfig", req -> remoteConfig(req));
    }

    /** The support state of a server. */
    public static SupportRoutes of(BackendServer server) {
        return installed.get(server);
    }

    private JSONObject feedback(BackendServer.Request req) throws BackendServer.ApiError {
        String content = req.params.optString("content");
        if (content.isEmpty()) {
            throw new BackendServer.ApiError(400, "content is empty");
        }
        try {
            feedback.add(new JSONObject()
                    .put("content", content)
                    .put("contact", req.params.optString("contact"))
                    .put("type", req.params.optString("type")));
        } catch (JSONException e) {
            throw new BackendServer.ApiError(500, e.getMessage());
        }
        return null;
    }

    private JSONObject cancelAccount(BackendServer server, BackendServer.Request req) throws BackendServer.ApiError {
        BackendServer.User user = server.currentUser(req);
        deletedAccounts.add(user.uid);
        return null;
    }

    private static JSONObject remoteConfig(BackendServer.Request req) throws BackendServer.ApiError {
        Path file = REMOTE_DIR.resolve(req.params.optString("path")).normalize();
        if (!file.startsWith(REMOTE_DIR) || !Files.isRegularFile(file)) {
            throw new BackendServer.ApiError(404, "no such file");
        }
        try {
            return new JSONObject().put("content", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new BackendServer.ApiError(500, e.getMessage());
        }
    }
}
