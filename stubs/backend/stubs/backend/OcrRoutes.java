/*
 * The OCR server of the stand-in backend, as common/OcrFiles.kt (OcrService) calls it. The vendor's
 * server cannot be had, so the work goes to the same Debian packages as TaskRoutes: Tesseract reads
 * the text of the pages and LibreOffice headless writes the documents.
 *
 *   POST /ocr/Recognize {images}        -> data {"text":"<the text of the pages, one line a line>"}
 *   POST /ocr/Convert {images, type}    -> data {"file":"<base64 of the document>"}
 * images: a JSON array of base64 page images (the app sends the array as its JSON text). type: txt,
 * docx or pdf (Writer), xlsx (Calc, one text line a row) or pptx (Impress, from the PDF); xlsx and
 * pptx need the Calc and Impress packages of LibreOffice.
 */
package stubs.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrRoutes {

    private final Path dir;

    private OcrRoutes(Path dir) {
        this.dir = dir;
    }

    static void install(BackendServer server) {
        OcrRoutes ocr;
        try {
            ocr = new OcrRoutes(Files.createTempDirectory("ocr-server"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/ocr/Recognize", ocr::recognize);
        server.route("/ocr/Convert", ocr::convert);
    }

    private JSONObject recognize(BackendServer.Request req) throws BackendServer.ApiError {
        try {
            return new JSONObject().put("text", text(req.params, work()));
        } catch (BackendServer.ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new BackendServer.ApiError(500, "ocr failed: " + e.getMessage());
        }
    }

    private JSONObject convert(BackendServer.Request req) throws BackendServer.ApiError {
        String type = req.params.optString("type");
        if (!Arrays.asList("txt", "docx", "xlsx", "pptx", "pdf").contains(type)) {
            throw new BackendServer.ApiError(400, "unknown type: " + type);
        }
        try {
            Path work = work();
            Path txt = work.resolve("document.txt");
            Files.write(txt, text(req.params, work).getBytes(StandardCharsets.UTF_8));
            Path doc;
            switch (type) {
                case "txt":
                    doc = txt;
                    break;
                case "xlsx":
                    doc = TaskRoutes.soffice(txt, "xlsx", "Text - txt - csv (StarCalc)");
                    break;
                case "pptx":
                    doc = TaskRoutes.soffice(TaskRoutes.soffice(txt, "pdf", null), "pptx", "impress_pdf_import");
                    break;
                default:
                    doc = TaskRoutes.soffice(txt, type, null);
            }
            return new JSONObject().put("file", Base64.getEncoder().encodeToString(Files.readAllBytes(doc)));
        } catch (BackendServer.ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new BackendServer.ApiError(500, "convert failed: " + e.getMessage());
        }
    }

    private Path work() throws IOException {
        return Files.createDirectories(dir.resolve(UUID.randomUUID().toString().replace("-", "")));
    }

    /** The pages' text in page order: each line of each region on a line of its own. */
    private static String text(JSONObject params, Path work) throws Exception {
        Object value = params.opt("images");
        JSONArray images = value instanceof JSONArray ? (JSONArray) value : new JSONArray(params.optString("images", "[]"));
        if (images.length() == 0) {
            throw new BackendServer.ApiError(400, "no images");
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < images.length(); i++) {
            Path img = work.resolve("page" + i + ".img");
            Files.write(img, Base64.getMimeDecoder().decode(images.getString(i)));
            for (List<String> region : TaskRoutes.ocr(img)) {
                for (String line : region) {
                    text.append(line).append("\n");
                }
            }
        }
        return text.toString();
    }
}
