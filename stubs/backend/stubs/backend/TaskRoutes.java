/*
 * The task server (document conversion and OCR) of the stand-in backend. The vendor's task server
 * cannot be had, so the work is handed to Debian's packages: LibreOffice headless (soffice, from
 * libreoffice-writer-nogui) converts documents and Tesseract (tesseract-ocr) reads text from
 * pictures.
 *
 * Protocol, as the app's OcrApiClient/ApiClient use it:
 *   PUT  /task/upload/<name>  raw bytes            -> {"code":0,"data":{"url":"<base>/task/file/<id>/<name>"}}
 *   POST /user/RequestTask {tasktype, taskparams}  -> data {"data":"<taskid>"}
 *   POST /user/QueryTask {taskid, tasktype}        -> data {"data":""} while running, "-1" when the task
 *                                                    failed, else the URL of the result JSON
 *   GET  /task/result/<taskid>                     -> {"result":"<file URL>"} for conversions, or
 *                                                    {"result":"<{Result:{regions:[{lines:[{text}]}]}}>"} for yd_ocr
 *   GET  /task/file/<id>/<name>                    -> the bytes of an uploaded file or a result
 * Task types: oo_doc2pdf {url, from, to, pwd?}, pdf2doc {url, type}, img2word_wps {urls[], type},
 * yd_ocr {url}. Input URLs are fetched over HTTP, or read as local paths.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRoutes {

    private final BackendServer server;
    private final Path dir;
    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> results = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "task-server");
        t.setDaemon(true);
        return t;
    });

    private TaskRoutes(BackendServer server) throws IOException {
        this.server = server;
        this.dir = Files.createTempDirectory("task-server");
    }

    static void install(BackendServer server) {
        TaskRoutes tasks;
        try {
            tasks = new TaskRoutes(server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/user/RequestTask", tasks::request);
        server.route("/user/QueryTask", tasks::query);
        server.rawRoute("/task/", tasks::serveFile);
    }

    private JSONObject request(BackendServer.Request req) throws BackendServer.ApiError {
        String type = req.params.optString("tasktype");
        JSONObject params;
        try {
            params = new JSONObject(req.params.optString("taskparams", "{}"));
        } catch (org.json.JSONException e) {
            throw new BackendServer.ApiError(400, "bad taskparams");
        }
        if (!Arrays.asList("oo_doc2pdf", "pdf2doc", "img2word_wps", "yd_ocr").contains(type)) {
            throw new BackendServer.ApiError(400, "unknown tasktype: " + type);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        states.put(id, "");
        workers.execute(() -> {
            try {
                results.put(id, run(id, type, params));
                states.put(id, server.baseUrl() + "/task/result/" + id);
            } catch (Exception e) {
                System.err.println("task " + type + " failed: " + e);
                states.put(id, "-1");
            }
        });
        return data(id);
    }

    private JSONObject query(BackendServer.Request req) throws BackendServer.ApiError {
        String state = states.get(req.params.optString("taskid"));
        if (state == null) {
            throw new BackendServer.ApiError(404, "no such task");
        }
        return data(state);
    }

    private static JSONObject data(String value) {
        try {
            return new JSONObject().put("data", value);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject run(String id, String type, JSONObject p) throws Exception {
        Path work = Files.createDirectories(dir.resolve(id));
        switch (type) {
            case "oo_doc2pdf": {
                Path src = fetch(p.getString("url"), work.resolve("source." + p.optString("from", "bin")));
                return fileResult(id, soffice(src, p.getString("to"), null));
            }
            case "pdf2doc": {
                Path src = fetch(p.getString("url"), work.resolve("source.pdf"));
                return fileResult(id, soffice(src, p.getString("type"), "writer_pdf_import"));
            }
            case "img2word_wps": {
                JSONArray urls = p.getJSONArray("urls");
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < urls.length(); i++) {
                    Path img = fetch(urls.getString(i), work.resolve("page" + i + ".img"));
                    for (List<String> region : ocr(img)) {
                        text.append(String.join(" ", region)).append("\n");
                    }
                }
                Path txt = work.resolve("document.txt");
                Files.write(txt, text.toString().getBytes(StandardCharsets.UTF_8));
                return fileResult(id, soffice(txt, p.optString("type", "docx"), null));
            }
            default: {
                Path img = fetch(p.getString("url"), work.resolve("page.img"));
                JSONArray regions = new JSONArray();
                for (List<String> region : ocr(img)) {
                    JSONArray lines = new JSONArray();
                    for (String line : region) {
                        lines.put(new JSONObject().put("text", line));
                    }
                    regions.put(new JSONObject().put("lines", lines));
                }
                JSONObject text = new JSONObject().put("Result", new JSONObject().put("regions", regions));
                return new JSONObject().put("result", text.toString());
            }
        }
    }

    private JSONObject fileResult(String id, Path file) throws Exception {
        Path out = Files.createDirectories(dir.resolve("files").resolve(id)).resolve(file.getFileName().toString());
        Files.copy(file, out);
        return new JSONObject().put("result", server.baseUrl() + "/task/file/" + id + "/" + out.getFileName());
    }

    static Path fetch(String url, Path target) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            java.net.URLConnection conn = new URL(url).openConnection();
            // A fetch that gets no answer fails after a minute rather than holding its request forever.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, target);
            }
        } else {
            Files.copy(Path.of(url.startsWith("file://") ? url.substring(7) : url), target);
        }
        return target;
    }

    /**
     * soffice --headless --convert-to <to> [--infilter=<filter>] --outdir <dir> <src>; the converted
     * file. to is an extension, optionally followed by :<export filter and its options>.
     */
    static Path soffice(Path src, String to, String infilter) throws Exception {
        Path out = src.getParent().resolve("out");
        List<String> cmd = new ArrayList<>(Arrays.asList("soffice", "--headless", "--norestore",
                "-env:UserInstallation=file://" + src.getParent().resolve("profile"), "--convert-to", to));
        if (infilter != null) {
            cmd.add("--infilter=" + infilter);
        }
        cmd.addAll(Arrays.asList("--outdir", out.toString(), src.toString()));
        exec(cmd, src.getParent().toFile());
        String base = src.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        Path result = out.resolve(base + "." + to.replaceFirst(":.*", ""));
        if (!Files.exists(result)) {
            throw new IOException("soffice made no " + to);
        }
        return result;
    }

    /**
     * tesseract <img> stdout tsv: the words grouped into lines and the lines into paragraphs
     * (regions), in reading order.
     */
    static List<List<String>> ocr(Path img) throws Exception {
        String langs = exec(Arrays.asList("tesseract", "--list-langs"), img.getParent().toFile());
        String lang = langs.contains("chi_sim") ? "chi_sim+eng" : "eng";
        String tsv = exec(Arrays.asList("tesseract", img.toString(), "stdout", "-l", lang, "tsv"), img.getParent().toFile());
        Map<String, Map<String, StringBuilder>> regions = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] f = row.split("\t", -1);
            if (f.length < 12 || !"5".equals(f[0]) || f[11].trim().isEmpty()) {
                continue;
            }
            String region = f[2] + "." + f[3];
            StringBuilder line = regions.computeIfAbsent(region, k -> new LinkedHashMap<>())
                    .computeIfAbsent(f[4], k -> new StringBuilder());
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(f[11].trim());
        }
        List<List<String>> res = new ArrayList<>();
        for (Map<String, StringBuilder> lines : regions.values()) {
            List<String> region = new ArrayList<>();
            lines.values().forEach(l -> region.add(l.toString()));
            res.add(region);
        }
        return res;
    }

    private static String exec(List<String> cmd, File cwd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(false).start();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Thread err = new Thread(() -> {
            try {
                p.getErrorStream().transferTo(OutputStream.nullOutputStream());
            } catch (IOException ignored) {
            }
        });
        err.start();
        p.getInputStream().transferTo(buf);
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IOException(cmd.get(0) + " timed out");
        }
        if (p.exitValue() != 0) {
            throw new IOException(cmd.get(0) + " exited " + p.exitValue());
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** PUT /task/upload/<name>, GET /task/file/<id>/<name>, GET /task/result/<id>. */
    private void serveFile(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        byte[] body;
        String contentType = "application/octet-stream";
        int status = 200;
        try {
            if (parts.length == 4 && "upload".equals(parts[2]) && "PUT".equals(ex.getRequestMethod())) {
                String id = UUID.randomUUID().toString().replace("-", "");
                String name = new File(parts[3]).getName();
                Path target = Files.createDirectories(dir.resolve("files").resolve(id)).resolve(name);
                try (InputStream in = ex.getRequestBody()) {
                    Files.copy(in, target);
                }
                String url = server.baseUrl() + "/task/file/" + id + "/" + name;
                body = new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("url", url))
                        .toString().getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            } else if (parts.length == 5 && "file".equals(parts[2])) {
                Path file = dir.resolve("files").resolve(new File(parts[3]).getName()).resolve(new File(parts[4]).getName());
                body = Files.readAllBytes(file);
            } else if (parts.length == 4 && "result".equals(parts[2]) && results.containsKey(parts[3])) {
                body = results.get(parts[3]).toString().getBytes(StandardCharsets.UTF_8);
                contentType = "application/json; charset=utf-8";
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (IOException | org.json.JSONException e) {
            status = 404;
            body = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
