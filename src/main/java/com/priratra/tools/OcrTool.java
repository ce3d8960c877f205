/*
 * Sends an image or file URI to remote text-recognition tasks and turns their JSON replies into
 * text or saved files. Each public method calls one ApiTaskMgr task and reads the reply's "result"
 * string, which is itself JSON. It passes that string to a parser that returns a one-element array
 * carrying an error message on failure, or a two-element array with the payload at index 1. A
 * missing result, an API error or a parse error goes to onFailure. ocr reports the recognised
 * text, while the restore methods write decoded base64 to a file and report null.
 */
package com.priratra.tools;

import android.net.Uri;

import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.business.ApiTaskMgr;
import com.priratra.globallibs.file.FileUtil;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrTool {
    public static void ocr(Uri fileUri, IExecListener<String> listener) {
        ApiTaskMgr.getInstance().textin_ocr(fileUri, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String result = data.optString("result");
                // An empty or missing "result" string fails with no message before any parsing is
                // tried.
                if (StringUtil.isEmpty(result)) {
                    listener.onFailure(null);
                    return;
                }

                String[] text = null;
                try {
                    // A malformed result string throws here, and the caller gets onFailure(null)
                    // after the error is logged.
                    text = getTxtFromOcrResult(result);
                } catch (JSONException e) {
                    listener.onFailure(null);
                    AppUtil.e(e);
                    return;
                }

                // A one-element array means the service returned a code other than 200; its
                // message may be empty.
                if (text.length == 1) {
                    listener.onFailure(text[0]);
                    return;
                }

                // text[1] can be an empty string when the reply had no result object or no lines,
                // and that still counts as success.
                listener.onSuccess(text[1]);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public static void wordRestore(Uri fileUri, String filesavepath, IExecListener<String> listener) {
        ApiTaskMgr.getInstance().textin_wordRestore(fileUri, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String result = data.optString("result");
                if (StringUtil.isEmpty(result)) {
                    listener.onFailure(null);
                    return;
                }

                // The "docx" key selects the Word payload inside the result object; an unparsable
                // reply comes back as [null] and so fails with a null message.
                String[] text = getTxtFromRestoreResult(result, "docx");

                if (text.length == 1) {
                    listener.onFailure(text[0]);
                    return;
                }

                // The base64 payload is decoded into filesavepath, and success is reported with
                // null since the output is the file itself.
                FileUtil.base64ToFile(text[1], filesavepath);
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    public static void excelRestore(Uri fileUri, String filesavepath, IExecListener<String> listener) {
        ApiTaskMgr.getInstance().textin_excelRestore(fileUri, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String result = data.optString("result");
                if (StringUtil.isEmpty(result)) {
                    listener.onFailure(null);
                    return;
                }

                // Same flow as wordRestore, but the payload is read from the "excel" key of the
                // result object.
                String[] text = getTxtFromRestoreResult(result, "excel");

                if (text.length == 1) {
                    listener.onFailure(text[0]);
                    return;
                }

                FileUtil.base64ToFile(text[1], filesavepath);
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }


    // 返回 [错误信息，base64结果]
    public static String[] getTxtFromRestoreResult(String resultJson, String fmt) {
        // Returns [message] on a non-200 code and [null, base64] on success. If the JSON cannot be
        // parsed, it logs the error and returns [null]: a failure with no message.
        try {
            JSONObject json = new JSONObject(resultJson);
            // optInt gives 0 when "code" is missing, so a reply without a code is treated as an
            // error.
            int code = json.optInt("code");
            if (code != 200) {
                return new String[]{json.optString("message")};
            }

            JSONObject result = new JSONObject(resultJson).optJSONObject("result");
            // fmt names the key inside the result object, so callers pass "docx" or "excel" to
            // pick the format.
            String content = result.optString(fmt);

            return new String[]{null, content};
        } catch (JSONException e) {
            AppUtil.e(e);
        }
        return new String[]{null};
    }


    // 返回 [错误信息，文本]
    public static String[] getTxtFromOcrResult(String resultJson) throws JSONException {
        JSONObject json = new JSONObject(resultJson);
        // A missing code reads as 0 and so returns the error form, with a message that may be
        // empty.
        int code = json.optInt("code");

        if (code != 200) {
            return new String[]{json.optString("message")};
        }

        JSONObject result = json.optJSONObject("result");
        // A 200 reply with no result object or no lines array is still a success, with empty text.
        if (result == null) return new String[]{null, ""};

        JSONArray lines = result.optJSONArray("lines");

        if (lines == null) return new String[]{null, ""};

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole result.
            if (line == null) continue;

            String text = line.optString("text");
            if (text == null) continue;

            // Each line is trimmed and appended with no separator, so the lines " ab " and "cd"
            // give "abcd".
            sb.append(text.trim());
        }

        return new String[]{null, sb.toString()};
    }
}
