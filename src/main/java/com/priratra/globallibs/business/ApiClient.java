/*
 * Builds and sends the app's HTTP requests: each public method fills a string map of parameters,
 * posts it to a fixed path on the shared HttpClient, and either passes the raw reply on or unwraps
 * one field or a wrapper type first. Ad behaviour reporting takes several steps: uploadAdBehaviour
 * registers OAID callbacks with Logger, each callback hands the id back through a static forward
 * method, and reportBehaviour posts it keyed by OAID and action in PreferenceStore. Replies arrive
 * through callbacks, except getOssUploadSign, which returns one directly, and notifyDocSaved and
 * reportUserAction, which post without a callback.
 */
package com.priratra.globallibs.business;

import android.os.Build;

import app.util.DeviceUtil;
import app.util.HttpUtil;
import app.util.TimeUtils;
import app.util.UrlUtils;

import core.Logger;
import core.PreferenceStore;
import config.AppConfig;
import gb.OssSign;
import gb.ServerConfig;
import gb.VipInfo;
import callback.Callback;
import network.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton around one HttpClient; every request here goes through it.
 */
class ApiClient {
    private static ApiClient instance;
    private HttpClient http;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
            // init runs right after construction, so http is set before the instance is handed
            // out.
            instance.init();
        }
        return instance;
    }

    public void init() {
        http = new HttpClient();
    }

    public String buildUrl(String url, HashMap<String, String> params) {
        // Only appends params to url as a query string through HttpClient; nothing is sent.
        return http.appendQuery(url, params);
    }

    private void reportGeneric(int actionType, String oaid) {
        // An empty id from the provider is dropped, so no behaviour key is written for it.
        if (UrlUtils.isEmpty(oaid))
            return;

        // The generic path sends an empty type; the two vendor paths below differ only in their
        // type string.
        reportBehaviour(actionType, oaid, "");
    }

    private void reportHuawei(int actionType, String oaid) {
        if (UrlUtils.isEmpty(oaid))
            return;

        reportBehaviour(actionType, oaid, "huawei");
    }

    private void reportHonor(int actionType, String oaid) {
        if (UrlUtils.isEmpty(oaid))
            return;

        reportBehaviour(actionType, oaid, "honor");
    }

    private void postBehaviour(int actionType, String oaid, String type) {
        // The key depends on oaid and action only, not on type, so the same id returned by two
        // providers for one action shares one key. Example: oaid abc and action 13 give
        // uploadBehaviour_abc_13.
        String prefKey = "uploadBehaviour" + "_" + oaid + "_" + actionType;

        if (PreferenceStore.getBoolean(prefKey)) {
            Logger.log("同oaid动作重复提交：" + prefKey);
            return;
        }

        // The key is written before the request goes out and the error path only logs, so nothing
        // here retries a failed upload for this oaid and action.
        PreferenceStore.putString(prefKey, "1");

        HashMap<String, String> param = new HashMap<>();
        param.put("oaid", oaid);
        param.put("action", String.valueOf(actionType));
        param.put("type", type);

        this.http.postJson("/user/AdUpload", param, new Callback() {
            @Override
            public void onError(Object errMsg) {
                Logger.log(actionType + ":行为上报失败");
            }

            @Override
            public void onSuccess(Object data) {
                Logger.log(actionType + ":行为上报成功");
            }
        });
    }
    
    /**
     * synchronized so the key checks and writes for this instance do not interleave when several
     * OAID callbacks arrive together.
     */
    private synchronized void reportBehaviour(int actionType, String oaid, String type) {
        // 上报 13 前先补报未提交过的 4
        if (actionType == 13) {
            // Example: action 13 for oaid abc first reads uploadBehaviour_abc_4 and, while that
            // reads false, posts action 4 before 13.
            var key = "uploadBehaviour_" + oaid + "_4";
            var isReport = PreferenceStore.getBoolean(key);
            if (!isReport) {
                postBehaviour(4, oaid, type);
            }
        }
        postBehaviour(actionType, oaid, type);
    }

    public HttpClient getHttpClient() {
        return http;
    }

    public void fetchConfig(Callback<ServerConfig> callback) {
        HashMap<String, String> param = new HashMap<>();
        // Sends the device maker and model under wb; the reply is wrapped in ServerConfig, and
        // errors are passed on as text through toString.
        param.put("wb", DeviceUtil.getMakerAndModel());
        this.http.postJson("/pub/Cfg3", param, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg.toString());
            }

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new ServerConfig(data));
            }
        });
    }

    public void requestSmsCode(String phone, Callback<String> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phone);

        http.postJson("/user/GetSMSCode", param, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Only the vcode field is handed back, or an empty string when the reply lacks it.
                String vcode = data.optString("vcode");
                callback.onSuccess(vcode);
            }
        });
    }

    public void phoneLogin(String phone, String vcode, Callback<JSONObject> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("devicemodel", Build.MODEL);
        param.put("vcode", vcode);
        // The raw JSON reply goes to the caller; AccountManager reads uid, token and islogin from
        // it.
        http.postJson("/user/PhoneLogin", param, callback);
    }

    public void wxLogin(String code, Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("devicemodel", Build.MODEL);
        http.postJson("/user/WXLogin", param, callback);
    }

    public void bindPhoneLogin(String phone, String vcode, boolean cvtGuest, Callback<JSONObject> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("devicemodel", android.os.Build.MODEL);
        param.put("vcode", vcode);
        // resetoldaccount is sent only when cvtGuest is true; otherwise the key is left out.
        if (cvtGuest) {
            param.put("resetoldaccount", "100");
        }
        this.http.postJson("/user/PhoneBindLogin", param, callback);
    }

    public void wxBindLogin(String code, boolean cvtGuest, Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("devicemodel", Build.MODEL);
        if (cvtGuest) {
            param.put("resetoldaccount", "100");
        }

        http.postJson("/user/WXBindLogin", param, callback);
    }

    public void bindPhone(String phone, String vcode, Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("vcode", vcode);
        param.put("phone", phone);
        http.postJson("/user/BindPhone", param, callback);
    }

    public void queryTask(String taskid, String tasktype, Callback<String> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("taskid", taskid);
        param.put("tasktype", tasktype);

        this.http.postJson("/user/QueryTask", param, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Only the data field is returned, as a string, or an empty string when it is
                // missing; requestTask below does the same.
                callback.onSuccess(data.optString("data"));
            }
        });
    }

    public void requestTask(String tasktype, JSONObject taskparams, Callback<String> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("tasktype", tasktype);
        // taskparams is sent as its JSON text, so it must be non-null.
        param.put("taskparams", taskparams.toString());
        this.http.postJson("/user/RequestTask", param, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.optString("data"));
            }
        });
    }

    public void submitFeedback(String content, String contact, Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("content", content);
        param.put("contact", contact);
        http.postJson("/user/Feedback", param, callback);
    }

    public void submitFeedbackDetailed(String content, String detail, String contact, Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        // Content and detail are joined with a comma, so a and b become a,b; type 2 marks this
        // variant, while submitFeedback sends no type.
        param.put("content", content + "," + detail);
        param.put("contact", contact);
        param.put("type", String.valueOf(2));
        http.postJson("/user/Feedback", param, callback);
    }

    public void reportAppError(int type, String content, Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        // The type is also prefixed to the content: type 3 with content x sends 3,x.
        param.put("content", type + "," + content);
        param.put("type", String.valueOf(type));
        http.postJson("/office/AppErr", param, callback);
    }

    public void fetchUserInfo(Callback<VipInfo> callback) {
        HashMap<String, String> param = new HashMap<>();
        // appId is sent as text by joining it to an empty string.
        param.put("editor", "" + AppConfig.appId);
        http.postJson("/user/GetUInfo", param, new Callback<JSONObject>() {
            @Override
            public void onError(Object errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(new VipInfo(data));
            }
        });
    }

    public void listSkus(int[] skuIds, Callback callback) {
        String ids = TimeUtils.join(skuIds, ",");

        HashMap<String, String> param = new HashMap<>();
        // Asks for up to 100 items per page, with the ids joined by commas.
        param.put("psize", "100");
        param.put("skuids", ids);
        http.postJson("/user/ListSku2", param, callback);
    }

    public void wxPrePay(String price, String skuId, Callback<JSONObject> callback) {

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "wxapp");
        param.put("price", price);
        param.put("skuid", skuId);

        http.postJson("/user/WXPrePayV3", param, callback);
    }

    public void uploadAdBehaviour(int action) {
        // Does nothing unless reporting is enabled; after that, a report happens only once a
        // provider delivers an OAID to its callback.
        var enable = AppConfig.isReportEnabled();
        if (!enable) {
            return;
        }

        // 上报OAID
        Logger.registerDefault(new DefaultOaidCallback(this, action));

        // Vendor providers are added only on supported devices, so one action can reach
        // reportBehaviour up to three times, each with its own type tag.
        if (TimeUtils.isHuaweiSupported()) {
            Logger.registerHuawei(new HuaweiOaidCallback(this, action));
        }

        if (TimeUtils.isHonorSupported()) {
            Logger.registerHonor(new HonorOaidCallback(this, action));
        }
    }

    /**
     * Static bridges let the callback classes reach the private report methods while holding only
     * the ApiClient and action.
     */
    public static void forwardHonor(ApiClient api, int action, String data) {
        api.reportHonor(action, data);
    }

    public static void forwardHuawei(ApiClient api, int action, String data) {
        api.reportHuawei(action, data);
    }

    public static void forwardGeneric(ApiClient api, int action, String data) {
        api.reportGeneric(action, data);
    }

    public void onPayComplete(String skuId) {
        Logger.log("adUpload_PayComplete:" + skuId);
        if (skuId == null) {
            return;
        }

        var skuIdInt = UrlUtils.toInt(skuId);
        // Ids below 5, as converted by UrlUtils.toInt, report nothing: 3 stops here, while 12
        // reports action 13.
        if (skuIdInt < 5) {
            return;
        }

        // 上报购买行为
        getInstance().uploadAdBehaviour(13);
    }

    public void openWpsEditor(String fileUrl, String openAction, Callback<JSONObject> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("fileurl", fileUrl);
        param.put("action", openAction);
        // Sends the app version along with the file URL and action; OfficeEditorLauncher reads url
        // and download from the JSON reply.
        param.put("version", String.valueOf(AppConfig.appVersion));
        http.postJson("/weboffice2/GoWPS2Editor", param, callback);
    }

    /**
     * The three PrePay variants differ only in their flag: alipay_gama, alipay_v2, or none for the
     * legacy call.
     */
    public void alipayPrePayGama(String price, String skuId, Callback<JSONObject> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "alipayapp");
        param.put("price", price);
        param.put("skuid", skuId);
        param.put("alipay_gama", "1");
        http.postJson("/user/PrePay", param, callback);
    }

    public void alipayPrePayV2(String price, String skuId, Callback<JSONObject> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "alipayapp");
        param.put("price", price);
        param.put("skuid", skuId);
        param.put("alipay_v2", "1");
        http.postJson("/user/PrePay", param, callback);
    }

    @Deprecated
    public void alipayPrePayLegacy(String price, String skuId, Callback<JSONObject> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "alipayapp");
        param.put("price", price);
        param.put("skuid", skuId);
        http.postJson("/user/PrePay", param, callback);
    }

    public void requestEditorUrl(String host, String fileUrl, String user, String action,
                                 Callback callback) {
        // Only fileUrl goes through HttpClient.encode; user and action are inserted as they are,
        // and the GET goes through HttpUtil rather than the shared HttpClient.
        String url = 
                host + "?fileUrl=" + HttpClient.encode(fileUrl) + "&user=" + user + "&action=" + action;
        HttpUtil.getJson(url, callback);
    }

    public void notifyDocSaved(String pathInfo, String downloadUrl) {
        // In debug mode the notice is only logged, never sent.
        if (Logger.isDebugMode()) {
            Logger.log("docSaveToRecovery jump.    " + pathInfo + "    " + downloadUrl);
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("filename", pathInfo);
        paramMap.put("download_url", downloadUrl);
        // Posted without a callback, so its outcome is not seen here.
        http.postAsync("/storage/DocSavedNotify", paramMap);
    }

    public void cancelAccount(Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        http.postJson("/user/CancelAccount", param, callback);
    }

    public OssSign getOssUploadSign(String signContent) {
        HashMap<String, String> param = new HashMap<>();
        param.put("signcontent", signContent);
        // postSync returns the reply directly, so the caller waits until the server answers.
        JSONObject resp = http.postSync("/user/OSSUploadSign", param);
        return new OssSign(resp);
    }

    public void reportUserAction(int actionType, int r0, int r1) {
        HashMap<String, String> param = new HashMap<>();
        param.put("actiontype", String.valueOf(actionType));
        // r0 and r1 are sent only when positive: (5, 0, 7) sends actiontype 5 and r1 7.
        if (r0 > 0) {
            param.put("r0", String.valueOf(r0));
        }
        if (r1 > 0) {
            param.put("r1", String.valueOf(r1));
        }
        this.http.postAsync("/user/UserAction", param);
    }

}
