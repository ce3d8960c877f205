/*
 * Wraps the WeChat OpenSDK for registration, sign-in, WeChat Pay and customer-service chat. At
 * most one sign-in callback and one pay callback are held, in static fields. sendAuth and pay
 * store the callback before sending and clear it if the SDK refuses the request. handleResp takes
 * and clears the callback when the reply arrives, so each callback fires at most once. register
 * sets appId; getApi otherwise builds the API lazily from AppContext.context and whatever appId
 * holds.
 */
package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import core.AppContext;

/**
 * Wraps the WeChat OpenSDK (IWXAPI): registration, sign-in, WeChat Pay and customer service.
 * Replies come back through the wxapi entry activities, which hand them to handleResp.
 */
public class WeChatHelper {
    public static String appId;
    private static IWXAPI api;
    private static AuthCallback authCallback;
    private static PayCallback payCallback;

    public static void register(String id, Context context) {
        appId = id;
        api = WXAPIFactory.createWXAPI(context, id, true);
        api.registerApp(id);
    }

    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContext.context, appId, true);
        }
        return api;
    }

    public static boolean isAppInstalled() {
        return getApi().isWXAppInstalled();
    }

    public static void sendAuth(AuthCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // The callback is stored before sendReq so the reply can find it. A second sendAuth
        // replaces a pending callback, and the replaced one is never called.
        authCallback = callback;
        // false means the request never reached WeChat. It is reported in the same "errcode=N"
        // form that handleResp uses.
        if (!getApi().sendReq(req)) {
            authCallback = null;
            callback.onError("errcode=" + BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    public static void pay(JSONObject obj, PayCallback callback) {
        PayReq req = new PayReq();
        // optString gives an empty string for a missing key, so absent fields are still sent, as
        // empty values.
        req.appId = obj.optString("appid");
        req.partnerId = obj.optString("partnerid");
        req.prepayId = obj.optString("prepayid");
        req.packageValue = obj.optString("package");
        req.nonceStr = obj.optString("noncestr");
        req.timeStamp = obj.optString("timestamp");
        req.sign = obj.optString("sign");
        payCallback = callback;
        if (!getApi().sendReq(req)) {
            payCallback = null;
            callback.onFailure(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    public static void openCustomerService(String corpid, String url) {
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = corpid;
        req.url = url;
        // No callback is kept, and the result of sendReq is not checked.
        getApi().sendReq(req);
    }

    /** Called by the wxapi entry activities with WeChat's reply. */
    public static void handleResp(BaseResp resp) {
        // A reply is matched by its command type, and only while a callback is pending; other
        // replies are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && authCallback != null) {
            AuthCallback cb = authCallback;
            // The field is cleared before the callback runs, so the callback can start a new
            // request of the same kind.
            authCallback = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                cb.onSuccess(((SendAuth.Resp) resp).code);
            } else {
                cb.onError("errcode=" + resp.errCode + " " + resp.errStr);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payCallback != null) {
            PayCallback cb = payCallback;
            payCallback = null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                cb.onSuccess(resp.errStr);
            } else {
                cb.onFailure(resp.errCode);
            }
        }
    }
}
