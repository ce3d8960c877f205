/*
 * Turns document and image requests into server tasks, shows a progress dialog while they run, and
 * reports the outcome to a ResultCallback. Conversions build a parameter map and pass it to an
 * OcrApiClient call. A callback object then downloads the file named in the reply's "result" field
 * to the output path, and the dialog is closed through dismissAndFail or dismissAndSucceed.
 * Password-protected documents first go through askPassword, whose answer resumes the work in
 * PasswordedCallback or TypedPasswordCallback. The static activity must be set before any dialog
 * is shown.
 */
package app.bridge;

import android.app.Activity;
import android.net.Uri;

import app.dialog.InputDialogHelper;
import app.dialog.OptionsDialog;
import app.dialog.ProgressDialogFragment;
import app.media.FileInfo;
import app.media.MediaFormats;

import core.AppContext;
import core.Logger;

import com.priratra.globallibs.business.OcrApiClient;
import com.priratra.globallibs.ui.UiUtils;

import java.util.HashMap;
import java.util.List;

import callback.Callback;
import callback.ResultCallback;

import app.util.DocumentChecker;
import app.util.TimeUtils;
import app.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.prilevio.word.R;

public class DocumentBridge {
    /**
     * Host for the progress and password dialogs, read by createProgressDialog, askPassword and
     * showPasswordDialog, so it must be set before they run. showFileDialog uses its own parameter
     * instead.
     */
    public static Activity activity;
    /**
     * When false, progress dialogs are still created and passed along but never shown.
     */
    public static boolean showLoading = true;

    // 显示文件选项对话框
    public static void showFileDialog(Activity activity, FileInfo request, String password, ResultCallback callback) {

        // The user's choice here reaches OutTypeCallback and is sent on as the output type for
        // checkFormatSupported.
        OptionsDialog dialog = new OptionsDialog();
        dialog.titleRes = R.string.options_title;
        dialog.option1Res = R.string.option1_text;
        dialog.option2Res = R.string.option2_text;
        dialog.showIn(activity);
        dialog.callback = new OutTypeCallback(request, password, callback);
    }

    public static void postForFile(HashMap<String, Object> map, String outputPath, ResultCallback callback) {
        // The same dialog goes with ExportedFileCallback through both the server call and the
        // download, and is dismissed when either one ends.
        ProgressDialogFragment progress = createProgressDialog();
        OcrApiClient.getInstance().convertDocToPdf(map, new ExportedFileCallback(progress, callback, outputPath));
    }

    protected static ProgressDialogFragment createProgressDialog() {
        ProgressDialogFragment progress = new ProgressDialogFragment();
        progress.messageRes = R.string.progress_message;
        // The dialog is returned whether shown or not, so every completion path can dismiss it
        // without checking.
        if (showLoading) {
            progress.showIn(activity);
        }

        return progress;
    }

    // 文件选择对话框回调方法
    public static void convertWithOutputType(FileInfo request, String password, ResultCallback callback, Integer outputType) {
        // Only checks that the output type is supported. The callback gets a null success or a
        // failure, and no file is produced here.
        sendOutputType(request, password, callback, outputType);
    }

    public static void recognizeImageText(Uri imageUri, final ResultCallback<String> callback) {
        final ProgressDialogFragment loading = createProgressDialog();

        OcrApiClient.getInstance().recognizeUri(imageUri, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null result (the task ended without one) or an empty "result" field counts as
                // failure with no message.
                String text = response == null ? null : response.optString("result");
                if (UrlUtils.isEmpty(text)) {
                    dismissAndFail(loading, callback, null);
                    return;
                }

                String[] results;
                try {
                    // The pair holds an error message at index 0 (null on success) and the
                    // recognised text at index 1.
                    results = parseOcrResult(text);
                } catch (JSONException e) {
                    Logger.logError(e);
                    dismissAndFail(loading, callback, null);
                    return;
                }

                // A no-result message from parseOcrResult is passed to the caller as the failure
                // reason.
                if (!UrlUtils.isEmpty(results[0])) {
                    dismissAndFail(loading, callback, results[0]);
                    return;
                }

                dismissAndSucceed(loading, callback, results[1]);
            }

            @Override
            public void onError(Object msg) {
                dismissAndFail(loading, callback, msg);
            }
        });
    }

    /**
     * Shared end of every failing path here and in the download callbacks. msg may be null when no
     * reason is known.
     */
    protected static void dismissAndFail(ProgressDialogFragment progress, ResultCallback callback, Object msg) {
        progress.dismissProgress();
        callback.onError(msg);
    }

    // 解析 OCR 识别结果
    public static String[] parseOcrResult(String jsonStr) throws JSONException {
        // Lines of one region are joined with nothing between them, and each region ends with a
        // newline. For example, regions
        // [{lines:[{text:"Hi"},{text:"there"}]},{lines:[{text:"Bye"}]}] give "Hithere\nBye\n".
        // Malformed JSON throws to the caller.
        JSONObject json = new JSONObject(jsonStr);
        StringBuilder text = new StringBuilder();

        JSONObject result = json.optJSONObject("Result");
        // A missing "Result" object or "regions" array yields the localised no-result message with
        // empty text.
        if (result == null) {
            return new String[]{AppContext.context.getString(R.string.no_result), ""};
        }

        JSONArray regions = result.optJSONArray("regions");
        if (regions == null) {
            return new String[]{AppContext.context.getString(R.string.no_result), ""};
        }

        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            // Non-object entries and regions without a "lines" array are skipped without a
            // newline. A region with an empty lines array still adds one.
            if (region == null) continue;
            JSONArray lines = region.optJSONArray("lines");
            if (lines == null) continue;

            for (int j = 0; j < lines.length(); j++) {
                JSONObject line = lines.optJSONObject(j);
                if (line == null) continue;
                text.append(line.optString("text"));
            }

            text.append("\n");
        }

        return new String[]{null, text.toString()};
    }

    protected static void dismissAndSucceed(ProgressDialogFragment progress, ResultCallback callback, Object result) {
        progress.dismissProgress();
        callback.onSuccess(result);
    }

    // 独立转换：转为 PDF
    public static void convertToPdf(FileInfo request, String outputPath, ResultCallback callback) {
        // Fixes the target to "pdf" and passes no password, so a protected document triggers the
        // prompt in convertDocument.
        convertDocument(request, "pdf", outputPath, null, callback);
    }

    public static void convertDocument(FileInfo request, String targetFormat, String outputPath, String password, ResultCallback callback) {
        // With no password given and the checker reporting a password-protected document, the
        // user is asked for a password first. The conversion then resumes in PasswordedCallback.
        if (UrlUtils.isEmpty(password) && DocumentChecker.needsPassword(request)) {
            PasswordedCallback passwordCallback = new PasswordedCallback(request, targetFormat, outputPath, callback);
            askPassword(passwordCallback);
            return;
        }

        submitConversion(request, targetFormat, outputPath, password, callback);
    }

    public static <T> void submitBatch(List<T> items, Class<T> clazz, String type, String outputPath, ResultCallback callback) {
        HashMap<String, Object> map = new HashMap<>();

        // Only String and Uri items fill "urls"; for any other class the request carries just
        // "type". For example, two String URLs become a String[2] under "urls".
        if (clazz.equals(String.class)) {
            map.put("urls", items.toArray(new String[0]));
        } else if (clazz.equals(Uri.class)) {
            map.put("urls", items.toArray(new Uri[0]));
        }

        map.put("type", type);
        postForMergedFile(map, outputPath, callback);
    }

    public static void postForMergedFile(HashMap<String, Object> map, String outputPath, ResultCallback callback) {
        ProgressDialogFragment progress = createProgressDialog();

        // MergedFileCallback downloads the single resulting file to outputPath.
        OcrApiClient.getInstance().imageToWord(map, new MergedFileCallback(progress, callback, outputPath));
    }

    public static void checkFormatSupported(FileInfo request, String password, int outputType, ResultCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The request holds type, url and outtype, plus password only when one is given.
        map.put("type", request.type);
        map.put("url", request.url);
        map.put("outtype", outputType);
        if (!UrlUtils.isEmpty(password)) {
            map.put("password", password);
        }

        final ProgressDialogFragment progress = createProgressDialog();
        OcrApiClient.getInstance().convertDocToPic(map, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    dismissAndFail(progress, callback, null);
                    return;
                }

                // The reply's "result" array is read as the supported format names; a missing
                // array fails with no message.
                JSONArray formats = result.optJSONArray("result");
                if (formats == null) {
                    dismissAndFail(progress, callback, null);
                    return;
                }

                // A name is built from the request using a time formatted from 0 and checked
                // against those formats. Success carries no value.
                String fileExt = request.buildName(TimeUtils.formatTime(0));
                String[] supportedFormats = new String[formats.length()];
                for (int i = 0; i < formats.length(); i++) {
                    supportedFormats[i] = formats.optString(i);
                }

                if (!MediaFormats.isSupported(fileExt, supportedFormats)) {
                    dismissAndFail(progress, callback, null);
                    return;
                }

                dismissAndSucceed(progress, callback, null);
            }

            @Override
            public void onError(Object msg) {
                dismissAndFail(progress, callback, msg);
            }
        });
    }

    public static void askPassword(ResultCallback<String> callback) {
        // With the host activity gone no dialog can be shown, so the callback gets success with a
        // null password and the caller continues without one.
        if (UiUtils.isActivityGone(activity)) {
            callback.onSuccess(null);
            return;
        }

        int titleId = R.string.input_title;

        Logger.runOnMain(() -> {
            showPasswordDialog(titleId, callback);
        });
    }

    private static void submitConversion(FileInfo request, String targetFormat, String outputPath, String password, ResultCallback callback) {
        HashMap<String, Object> map = new HashMap<>();

        // The server gets url, from and to, plus pwd only for a non-empty password.
        map.put("url", request.url);
        map.put("from", request.type);
        map.put("to", targetFormat);
        if (!UrlUtils.isEmpty(password)) {
            map.put("pwd", password);
        }

        postForFile(map, outputPath, callback);
    }

    private static void sendOutputType(FileInfo request, String password, ResultCallback callback, Integer outputType) {
        checkFormatSupported(request, password, outputType, callback);
    }

    public static void convertWithType(FileInfo request, String type, String outputPath, String password, ResultCallback callback) {
        // Same password check as convertDocument, but the prompt resumes through
        // TypedPasswordCallback. The request, holding url, type and an optional pwd, goes to
        // postTypedRequest.
        if (UrlUtils.isEmpty(password) && DocumentChecker.needsPassword(request)) {
            askPassword(new TypedPasswordCallback(request, type, outputPath, callback));
            return;
        }

        submitTypedRequest(request, type, outputPath, password, callback);
    }

    private static void submitTypedRequest(FileInfo request, String type, String outputPath, String password, ResultCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", request.url);
        map.put("type", type);
        if (!UrlUtils.isEmpty(password))
            map.put("pwd", password);
        postTypedRequest(map, outputPath, password, callback);
    }

    // 转换方法
    public static void convertWithPassword(FileInfo request, String targetFormat, String outputPath, ResultCallback callback, String password) {

        sendConversion(request, targetFormat, outputPath, callback, password);
    }

    private static void sendConversion(FileInfo request, String targetFormat, String outputPath, ResultCallback callback, String password) {
        // Only conversions resumed after the password prompt get this wrapper, so their failures
        // reach the caller as the default error text.
        ResultCallback fallbackCallback = new FallbackCallback(callback);
        submitConversion(request, targetFormat, outputPath, password, fallbackCallback);
    }

    public static void typedConvertWithPassword(FileInfo request, String type, String outputPath, ResultCallback callback, String password) {

        sendTypedConversion(request, type, outputPath, callback, password);
    }

    private static void sendTypedConversion(FileInfo request, String type, String outputPath, ResultCallback callback, String password) {
        // Typed conversions resumed after the prompt report every failure as the default error
        // text; successes pass through.
        ResultCallback errorCallback = new ErrorFallbackCallback(callback);
        submitTypedRequest(request, type, outputPath, password, errorCallback);
    }

    public static void postTypedRequest(HashMap<String, Object> map, String outputPath, String password, ResultCallback callback) {
        ProgressDialogFragment progress = createProgressDialog();

        // ConvertedFileCallback downloads the result to outputPath before the caller hears
        // success.
        OcrApiClient.getInstance().pdfToDoc(map, new ConvertedFileCallback(progress, callback, outputPath));
    }

    private static void showPasswordDialog(int titleId, ResultCallback callback) {
        // Confirming and cancelling both reach the callback through TaskResultCallback, and a
        // cancel arrives as a failure.
        TaskResultCallback taskResult = new TaskResultCallback(callback);
        InputDialogHelper.getInstance().showInputDialog(activity, titleId, "", taskResult);
    }
}
