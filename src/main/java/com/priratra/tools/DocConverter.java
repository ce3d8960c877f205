/*
 * Converts documents through remote API calls and saves the results locally, reporting the outcome
 * to an IExecListener. Each method builds a parameter map from the FileInfo's URI and extension
 * and calls one ApiTaskMgr task. It reads the "result" field of the reply and downloads each
 * returned URL with HelperFunc.downloadFile. A null reply, an API failure or a download failure
 * goes to onFailure. Single-file success reports null, while doc2img reports once after all of its
 * images are downloaded.
 */
package com.priratra.tools;

import com.priratra.globallibs.business.ApiTaskMgr;
import com.priratra.globallibs.file.FileInfo;
import com.priratra.globallibs.listener.IExecListener;
import com.priratra.globallibs.listener.IGetDataListener;
import com.priratra.globallibs.misc.HelperFunc;
import com.priratra.globallibs.misc.StringUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocConverter {
    /**
     * Same flow as doc2doc with the target fixed to "pdf" and no password; the converted file is
     * written to filesavepath.
     */
    public static void doc2pdf(FileInfo fileInfo, String filesavepath, IExecListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", fileInfo.fileUri);
        params.put("from", fileInfo.fileExt);
        params.put("to", "pdf");

        ApiTaskMgr.getInstance().doc2doc(params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null reply counts as a failure with no detail, so listener.onFailure receives
                // null.
                if (data == null) {
                    listener.onFailure(null);
                    return;
                }

                // optString yields an empty string if "result" is missing, and that empty URL is
                // handed to the download, which decides the outcome.
                String fileUrl = data.optString("result");
                HelperFunc.downloadFile(fileUrl, new File(filesavepath), new IGetDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Object data) {
                        listener.onFailure(data);
                    }
                });
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * totype goes to the API as "type" and the source extension is not sent; the password is added
     * only when it is non-empty.
     */
    public static void pdf2doc(FileInfo fileInfo, String totype, String filesavepath, String pwd, IExecListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", fileInfo.fileUri);
        params.put("type", totype);
        if (!StringUtil.isEmpty(pwd)) {
            params.put("pwd", pwd);
        }

        ApiTaskMgr.getInstance().pdf2doc(params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    listener.onFailure(null);
                    return;
                }

                String fileUrl = data.optString("result");
                HelperFunc.downloadFile(fileUrl, new File(filesavepath), new IGetDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Object data) {
                        listener.onFailure(data);
                    }
                });
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }

    /**
     * @param saveFolderPath 存储路径(目录)
     */
    public static void doc2img(FileInfo fileInfo, String saveFolderPath, int outtype, IExecListener<Object> listener) {
        // The source extension is sent as "type", and outtype is passed to the API unchanged.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", fileInfo.fileExt);
        params.put("url", fileInfo.fileUri);
        params.put("outtype", outtype);

        ApiTaskMgr.getInstance().doc2img(params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    listener.onFailure(null);
                    return;
                }

                JSONArray urls = data.optJSONArray("result");
                // No images means no download would ever call the listener back.
                if (urls == null || urls.length() == 0) {
                    listener.onFailure(null);
                    return;
                }

                // One shared listener counts all downloads, so the caller hears about success only
                // when every URL has succeeded. Example: with 3 URLs, onSuccess fires on the third
                // success, with the value that download passed. If any download fails, the success
                // count can never reach the total.
                IGetDataListener<String> downloadListener = new IGetDataListener<String>() {
                    int success = 0;
                    int failed = 0;

                    // synchronized keeps the counters consistent if downloads report from
                    // different threads.
                    @Override
                    synchronized public void onSuccess(String data) {
                        success++;
                        if (urls.length() == success) {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    synchronized public void onFailure(Object data) {
                        // failed acts as a flag, so only the first failure reaches the caller and
                        // later ones are dropped.
                        if (failed == 0) {
                            listener.onFailure(data);
                            failed++;
                        }
                    }
                };

                for (int i = 0; i < urls.length(); i++) {
                    String url = urls.optString(i);
                    // Files are named by position in the result array: with 3 URLs and folder "/x"
                    // they are /x/0.jpg, /x/1.jpg and /x/2.jpg, overwriting earlier files of the
                    // same name.
                    String filepath = String.format("%s/%s.jpg", saveFolderPath, i);

                    HelperFunc.downloadFile(url, new File(filepath), downloadListener);
                }
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }


    /**
     * General conversion from the file's own extension to totype. The password is sent only when
     * it is non-empty, and the single result URL is downloaded to filesavepath.
     */
    public static void doc2doc(FileInfo fileInfo, String totype, String filesavepath, String pwd, IExecListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", fileInfo.fileUri);
        params.put("from", fileInfo.fileExt);
        params.put("to", totype);
        if (!StringUtil.isEmpty(pwd)) {
            params.put("pwd", pwd);
        }

        ApiTaskMgr.getInstance().doc2doc(params, new IGetDataListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    listener.onFailure(null);
                    return;
                }

                String fileUrl = data.optString("result");
                HelperFunc.downloadFile(fileUrl, new File(filesavepath), new IGetDataListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Object data) {
                        listener.onFailure(data);
                    }
                });
            }

            @Override
            public void onFailure(Object data) {
                listener.onFailure(data);
            }
        });
    }
}
