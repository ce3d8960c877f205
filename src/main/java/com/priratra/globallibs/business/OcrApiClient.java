/*
 * Runs server-side conversion tasks in three asynchronous stages: OCR, document to PDF or to
 * images, image to Word, and PDF to document. requestWithParams uploads the files named in params
 * through a fresh ImageUploader, then builds the request JSON. submitAndPoll submits that request
 * under an api name and gets a task id. fetchResult then polls the task about once a second until
 * it reports no result or a result URL, whose JSON is downloaded and handed over. An error at any
 * stage goes to the caller's onError, and the public wrappers differ only in the api name they
 * pass.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import java.util.HashMap;

import callback.Callback;
import callback.ResultCallback;
import core.Logger;
import app.util.HttpUtil;

import org.json.JSONObject;

public class OcrApiClient {
    private static OcrApiClient instance;
    final String ocrUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
    final String generalOcrUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
    /**
     * A query answer equal to this ends polling with a null success.
     */
    final String noResultValue = "-1";

    public OcrApiClient() {

    }

    public static OcrApiClient getInstance() {
        if (instance == null) {
            instance = new OcrApiClient();
        }
        return instance;
    }

    /**
     * Each request uploads through its own ImageUploader, with useAlternateApi set, so requests
     * running at the same time keep their own files and callback.
     */
    public void requestWithParams(String api, HashMap<String, Object> params, Callback<JSONObject> callback) {
        // 先拿到imageuploader
        ImageUploader imageUploader = new ImageUploader();
        imageUploader.useAlternateApi = true;
        // 设置uri
        imageUploader.setUris(params);
        // 开始上传
        imageUploader.upload(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                // 上传完成后再构建请求参数
                JSONObject request = imageUploader.buildJsonParams(params);
                submitAndPoll(api, request, callback);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

    public void recognizeUri(Uri uri, Callback<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The uri goes in under key "url" and is submitted with api "yd_ocr".
        params.put("url", uri);
        requestWithParams("yd_ocr", params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                callback.onSuccess(res);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Each query has three outcomes. "-1" gives onSuccess(null). A string starting with "http" is
     * fetched as JSON and passed on. Anything else, including null, schedules the same query again
     * after 1 s. Polling stops only on one of the first two answers or on an error.
     */
    private void fetchResult(String taskId, String api, Callback<JSONObject> callback) {
        ApiClient.getInstance().queryTask(taskId, api, new Callback<String>() {
            @Override
            public void onSuccess(String url) {
                // 如果是 -1，表示没有结果
                if (noResultValue.equals(url)) {
                    callback.onSuccess(null);
                    return;
                }
                // 如果是 有结果url，直接给结果
                if (url != null && url.startsWith("http")) {
                    HttpUtil.getJson(url, new Callback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject res) {
                            callback.onSuccess(res);
                        }

                        @Override
                        public void onError(Object message) {
                            callback.onError(message);
                        }
                    });
                    return;
                }
                // 否则就是没结果。延迟1秒后重试
                Logger.runDelayed(1000, () -> {
                    fetchResult(taskId, api, callback);
                });

            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

    // 文档转pdf
    public void convertDocToPdf(HashMap<String, Object> params, Callback<JSONObject> callback) {
        requestWithParams("oo_doc2pdf", params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                callback.onSuccess(res);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });

    }

    // 文档转图片
    public void convertDocToPic(HashMap<String, Object> params, Callback<JSONObject> callback) {
        requestWithParams("doc2pic", params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                callback.onSuccess(res);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

    // 提交任务并轮询结果
    public void submitAndPoll(String api, JSONObject req, Callback<JSONObject> callback) {
        ApiClient.getInstance().requestTask(api, req, new Callback<String>() {
            @Override
            public void onSuccess(String taskId) {
                // The first query comes 1 s after the task id arrives. Each later one comes 1 s
                // after the previous answer, so the interval is 1 s plus the query's round trip.
                Logger.runDelayed(1000, () -> {
                    fetchResult(taskId, api, callback);
                });
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

    // 图片转word
    public void imageToWord(HashMap<String, Object> params, Callback<JSONObject> callback) {
        requestWithParams("img2word_wps", params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                callback.onSuccess(res);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

    // pdf转doc
    public void pdfToDoc(HashMap<String, Object> params, Callback<JSONObject> callback) {
        requestWithParams("pdf2doc", params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject res) {
                callback.onSuccess(res);
            }

            @Override
            public void onError(Object message) {
                callback.onError(message);
            }
        });
    }

}
