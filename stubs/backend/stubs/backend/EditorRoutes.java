/*
 * The document editor's server side for the backend stand-in. The vendor's online editor service
 * cannot be had, so this one keeps each opened document's saved copy in memory:
 * - /weboffice2/GoWPS2Editor {fileurl, action, version}: opens a document for the online editor
 *   and answers {url, download}: the editor page (the app's stand-in page, on this host) and the
 *   URL of the document's saved copy.
 * - GET /weboffice2/InAppEditor?fileUrl=&user=&action= (the user's serverHost): the fields the
 *   in-app editor page gets in its URL, as bare JSON: fileID (the document's text, below), docid,
 *   saveapi and savedurl.
 * - GET /weboffice2/text/<docid>/<name>: the document as the page edits it, plain text: .txt and
 *   .csv files as they are, spreadsheets (xlsx, xls, ods) as CSV and other documents as text, both
 *   converted by LibreOffice headless (see TaskRoutes). The page is served from another origin, so
 *   the editor routes' raw answers allow any origin.
 * - /weboffice2/SaveDoc {docid, content}: the editor page's save; content is the edited text in
 *   base64, which LibreOffice's text import turns back into the document's own format (docx stays
 *   docx, xlsx stays xlsx, one CSV line a row). Answers {url}, the saved copy's download URL.
 * - GET /weboffice2/saved/<docid>: the saved copy's bytes (404 before any save).
 * - /storage/DocSavedNotify {filename, download_url}: the app's notice of a saved document; it
 *   is only recorded (see BackendServer.received).
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorRoutes {
    private static final List<String> SHEETS = Arrays.asList("xlsx", "xls", "ods");
    /** LibreOffice's text and CSV filters, in UTF-8 (CSV: comma, double quotes). */
    private static final String TEXT = "Text (encoded):UTF8";
    private static final String CSV = "Text - txt - csv (StarCalc):44,34,76";

    private final BackendServer server;
    private final AtomicInteger nextDoc = new AtomicInteger(1);
    /** The opened documents' file URLs and saved copies, by doc id. */
    final Map<String, String> files = new ConcurrentHashMap<>();
    final Map<String, byte[]> saved = new ConcurrentHashMap<>();

    EditorRoutes(BackendServer server) {
        this.server = server;
    }

    static void install(BackendServer server) {
        EditorRoutes editor = new EditorRoutes(server);
        server.route("/weboffice2/GoWPS2Editor", editor::openOnline);
        server.route("/weboffice2/SaveDoc", editor::save);
        server.route("/storage/DocSavedNotify", req -> null);
        server.rawRoute("/weboffice2/InAppEditor", editor::inAppFields);
        server.rawRoute("/weboffice2/saved/", editor::download);
        server.rawRoute("/weboffice2/text/", editor::text);
    }

    private String open(String fileUrl) {
        String id = String.valueOf(nextDoc.getAndIncrement());
        files.put(id, fileUrl);
        return id;
    }

    private String savedUrl(String id) {
        return server.baseUrl() + "/weboffice2/saved/" + id;
    }

    private JSONObject pageFields(String fileUrl) throws JSONException {
        String id = open(fileUrl);
        return new JSONObject()
                .put("fileID", server.baseUrl() + "/weboffice2/text/" + id + "/" + name(fileUrl))
                .put("docid", id)
                .put("saveapi", server.baseUrl() + "/weboffice2/SaveDoc")
                .put("savedurl", savedUrl(id));
    }

    private JSONObject openOnline(BackendServer.Request req) throws BackendServer.ApiError {
        String fileUrl = req.params.optString("fileurl");
        if (fileUrl.isEmpty()) {
            throw new BackendServer.ApiError(1, "fileurl required");
        }
        try {
            JSONObject fields = pageFields(fileUrl);
            StringBuilder url = new StringBuilder(server.baseUrl())
                    .append("/assets/office_editor/editor_inapp.html?env=android&action=")
                    .append(encode(req.params.optString("action")));
            for (String key : new String[]{"fileID", "docid", "saveapi", "savedurl"}) {
                url.append('&').append(key).append('=').append(encode(fields.getString(key)));
            }
            return new JSONObject().put("url", url.toString()).put("download", fields.getString("savedurl"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject save(BackendServer.Request req) throws BackendServer.ApiError {
        String id = req.params.optString("docid");
        if (!files.containsKey(id)) {
            throw new BackendServer.ApiError(404, "no such document: " + id);
        }
        byte[] text;
        try {
            text = Base64.getDecoder().decode(req.params.optString("content"));
        } catch (IllegalArgumentException e) {
            throw new BackendServer.ApiError(400, "content is not base64");
        }
        String ext = ext(files.get(id));
        try {
            if (!isText(ext)) {
                Path txt = Files.write(Files.createTempDirectory("editor-server").resolve("document.txt"), text);
                text = Files.readAllBytes(TaskRoutes.soffice(txt, ext, SHEETS.contains(ext) ? CSV : TEXT));
            }
        } catch (Exception e) {
            throw new BackendServer.ApiError(500, "cannot save as " + ext + ": " + e.getMessage());
        }
        saved.put(id, text);
        try {
            return new JSONObject().put("url", savedUrl(id));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void inAppFields(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String fileUrl = query.get("fileUrl");
        if (fileUrl == null || fileUrl.isEmpty()) {
            answer(exchange, 400, "text/plain", "fileUrl required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            answer(exchange, 200, "application/json; charset=utf-8",
                    pageFields(fileUrl).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = saved.get(path.substring(path.lastIndexOf('/') + 1));
        if (body == null) {
            answer(exchange, 404, "text/plain", "not saved".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, "application/octet-stream", body);
    }

    private void text(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String fileUrl = parts.length > 3 ? files.get(parts[3]) : null;
        if (fileUrl == null) {
            answer(exchange, 404, "text/plain", "no such document".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = ext(fileUrl);
        try {
            Path doc = TaskRoutes.fetch(fileUrl, Files.createTempDirectory("editor-server").resolve("document." + ext));
            if (!isText(ext)) {
                doc = TaskRoutes.soffice(doc, SHEETS.contains(ext) ? "csv:" + CSV : "txt:" + TEXT, null);
            }
            String text = new String(Files.readAllBytes(doc), StandardCharsets.UTF_8);
            answer(exchange, 200, "text/plain; charset=utf-8",
                    text.replaceFirst("^\uFEFF", "").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 500, "text/plain",
                    ("cannot read the document: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The last part of a file URL or path, without its query. */
    private static String name(String fileUrl) {
        return fileUrl.replaceFirst("[?#].*", "").replaceFirst(".*/", "");
    }

    private static String ext(String fileUrl) {
        String name = name(fileUrl);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Documents the page edits as they are; a name without an extension counts as text. */
    private static boolean isText(String ext) {
        return Arrays.asList("", "txt", "csv").contains(ext);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
