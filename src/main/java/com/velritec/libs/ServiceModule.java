/*
 * Bridges account, login, HTTP, editor-session and usage-report calls from JavaScript to
 * AccountManager, LoginMgr, OfficeEditorLauncher, UsageReporter and EditorSessions. No method here
 * rejects a promise: failures resolve null, or false for WeChat login, and the phone dialogs
 * always resolve true. getCfgStr waits for AccountManager startup before reading the config.
 * getRecentSessions adds a name and an ext to each stored session JSON, taken from the fileID
 * query parameter of its editor url.
 */
package com.velritec.libs;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.priratra.globallibs.business.LoginMgr;
import com.priratra.globallibs.business.OfficeEditorLauncher;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.UsageReporter;

import core.Logger;

import app.editor.EditorSessions;

import app.media.FileInfo;
import app.media.FileUtils;

import app.util.UrlUtils;

import app.dialog.PhoneBindDialog;
import app.dialog.PhoneLoginDialog;
import app.dialog.ToastUtil;

import gb.VipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.Callback;
import callback.DialogCallback;
import callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceModule extends ReactContextBaseJavaModule {
    public ServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return "ServiceModule";
    }

    @ReactMethod
    public void Logout(){
        AccountManager.getInstance().onLogout();
    }

    @ReactMethod
    public void HttpGet(String url, ReadableMap params, Promise promise){
        // Flattens params into string pairs. Numbers go through getDouble, so 5 becomes "5.0".
        // Null, map and array values fall to default and are dropped. The request is sent with
        // postRequest.
        HashMap<String, String> query = new HashMap<>();
        ReadableMapKeySetIterator iterator = params.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (params.getType(key)) {
                case String:
                    query.put(key, params.getString(key));
                    break;
                case Number:
                    query.put(key, String.valueOf(params.getDouble(key)));
                    break;
                case Boolean:
                    query.put(key, String.valueOf(params.getBoolean(key)));
                    break;
                default:
                    break;
            }
        }
        AccountManager.getInstance().postRequest(url, query, new Callback() {
            @Override
            public void onSuccess(Object result) {
                // A successful result must be a JSONObject; its string form is resolved.
                JSONObject json = (JSONObject) result;
                promise.resolve(json.toString());
            }

            @Override
            public void onError(Object err) {
                // Errors show a toast and resolve null, so JS sees failure only as a null result.
                ToastUtil.showErrorObject(err);
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void WXLogin(Promise promise){
        final AppCompatActivity a = (AppCompatActivity) getCurrentActivity();
        LoginMgr.getInstance().loginWithWechat(a, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The Boolean result is ignored: any success resolves true and any error resolves
                // false.
                promise.resolve(true);
            }

            @Override
            public void onError(Object err) {
                promise.resolve(false);
            }
        });
    }

    @ReactMethod
    public void PhoneLogin(Promise promise){
        final AppCompatActivity a = (AppCompatActivity) getCurrentActivity();
        // The dialog must be shown on the UI thread; every dialog callback resolves true.
        a.runOnUiThread(() -> PhoneLoginDialog.getInstance().show(a, new DialogCallback() {
            @Override
            public void onConfirm() {
                promise.resolve(true);
            }

            @Override
            public void onCancel() {
                // Cancel also resolves true, so the caller cannot tell cancel from confirm. A login
                // error settles the promise the same way.
                promise.resolve(true);
            }

            @Override
            public void onResult(Object msg) {
                promise.resolve(true);
            }
        }));
    }

    @ReactMethod
    public void BindPhone(Promise promise){
        final AppCompatActivity a = (AppCompatActivity) getCurrentActivity();
        a.runOnUiThread(() -> PhoneBindDialog.getInstance().show(a, new DialogCallback() {
            @Override
            public void onConfirm() {
                promise.resolve(true);
            }

            @Override
            public void onCancel() {
                // Same as login: cancel and errors resolve true.
                promise.resolve(true);
            }

            @Override
            public void onInput(String msg) {
                promise.resolve(true);
            }
        }));
    }

    @ReactMethod
    public void getUInfoStr(Promise promise){
        VipInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Resolves null when AccountManager has no user info, otherwise the info as a JSON string.
        if(userInfo == null) {
            promise.resolve(null);
        }else{
            promise.resolve(userInfo.toJsonString());
        }
    }


    @ReactMethod
    public void getCfgStr(Promise promise){
        // The config is read only after awaitStartup calls back.
        AccountManager.getInstance().awaitStartup(o -> resolveConfig(promise, o));
    }

    private static void resolveConfig(Promise promise, Object empty){
        // Runs only from the awaitStartup callback, after startup; the value passed in is ignored.
        promise.resolve(AccountManager.getInstance().config.toJsonString());
    }


    @ReactMethod
    public void fileShare_click(){
        // Report mapping with argument 0: click goes to reportFirst, success to reportThird and
        // failure to reportSecond.
        UsageReporter.getInstance().reportFirst(0);
    }

    @ReactMethod
    public void fileShare_success(){
        UsageReporter.getInstance().reportThird(0);
    }

    @ReactMethod
    public void fileShare_failed(){
        UsageReporter.getInstance().reportSecond(0);
    }

    @ReactMethod
    public void refreshUInfo(Promise promise){
        // Resolves null whether the refresh succeeds or fails. The promise only signals that the
        // call is done; getUInfoStr reads the data.
        AccountManager.getInstance().ensureUserInfo( new Callback<Boolean>(){
            @Override
            public void onSuccess(Boolean result) {
                promise.resolve(null);
            }

            @Override
            public void onError(Object err) {
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void getInAppURL(String word_url, String filename, Promise promise){
        // Resolves the string that OfficeEditorLauncher returns, or null on error.
        OfficeEditorLauncher.getInstance().openDocumentForEdit(word_url, filename, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                promise.resolve(data);
            }

            @Override
            public void onError(Object data) {
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void getRecentSessions(Promise promise){
        List<JSONObject> sessions = EditorSessions.getRecentSessions();
        JSONArray jsessions = new JSONArray();
        // Each session JSONObject is changed in place: "name" and "ext" are added from the file
        // info for its fileID. For example, an editorurl with fileID=/docs/a.docx gets the name
        // and type that FileUtils derives from that path.
        for (int i = 0;i< sessions.size();i++) {
            JSONObject session = sessions.get(i);
            // optString gives an empty string when "editorurl" is missing, so parseQuery still
            // runs.
            String editorurl = session.optString("editorurl");
            String filePath = null;
            try {
                Map<String, String> params = UrlUtils.parseQuery(editorurl);
                filePath = params.get("fileID");
                // Sessions without a fileID parameter are skipped and left out of the result.
                if(filePath == null) continue;

                FileInfo finfo = FileUtils.getFileInfoFromPath(filePath);
                session.put("name", finfo.name);
                session.put("ext", finfo.type);
                jsessions.put(session);
            }catch (Exception ex){
                // A parse or JSON failure drops only that session; the loop goes on with the next
                // one.
                Logger.logError(ex);
            }
        }
        // Resolves the JSON array as a string, which is "[]" when no session qualifies.
        promise.resolve(jsessions.toString());
    }
}
