/*
 * Opens support chat, either as this in-app web page or as external customer service. The in-app
 * page is loaded with the visitor's id and name as URL parameters, and with JavaScript and DOM
 * storage enabled. When the page asks for a file, FileChooserClient keeps its callback and starts
 * an image picker with request code 1101. onActivityResult passes the outcome to handleFileResult,
 * which compresses the picked images and returns their Uris to the page, or returns null.
 * onDestroy stops, detaches and destroys the WebView.
 */
package com.welbelio.ktlibs.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.AppActionMgr;

import core.AppContext;
import core.Logger;

import app.media.CompressOptions;

import java.util.HashMap;
import java.util.List;

import com.prilevio.word.R;

import app.editor.EditorSessions;

import app.util.UrlUtils;
import app.util.TimeUtils;

import wechat.WeChatHelper;

public class ChatActivity extends BaseActivity {
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;

    public static void startChat(Activity activity) {
        // The external route is taken only when the configured id is non-empty and WeChat is
        // installed. Otherwise the in-app chat page opens.
        String kefuId = AccountManager.getInstance().getConfig("wxkf");

        if (UrlUtils.isEmpty(kefuId) || !WeChatHelper.isAppInstalled()) {
            // 启动客服聊天界面
            Intent intent = new Intent(activity, ChatActivity.class);
            activity.startActivity(intent);
        } else {
            // 通过配置的客服 id 打开外部客服
            WeChatHelper.openCustomerService(AccountManager.getInstance().getConfig("wxcorpid"), kefuId);
        }
    }

    // 注入上下文
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    void setupViews() {
        findViewById(R.id.chat_close).setOnClickListener(this::onCloseClick);
        loadChatPage();
    }

    /**
     * filePathCallback holds the page's pending file request. On request 1101 it is called once,
     * with Uris or null, and then cleared. For any other request code it is cleared without being
     * called.
     */
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 1101) {
                    if (filePathCallback == null) return;

                    if (resultCode == RESULT_OK && data != null) {
                        List<Uri> imageUris = EditorSessions.getUrisFromIntent(data);
                        // Picked images are prepared at quality 80 and a maximum width of 1000
                        // before the page receives their Uris.
                        CompressOptions options = new CompressOptions();
                        options.quality = 80;// 设置画质
                        options.maxWidth = 1000;// 设置宽度
                        Uri[] uris = EditorSessions.prepareUris(imageUris, options, this);
                        filePathCallback.onReceiveValue(uris);
                        filePathCallback = null;
                    } else {
                        // The page must hear the cancel, or it never opens the chooser again.
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }

                } else {
                    filePathCallback = null;
                }

    }

    protected class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            // A new request replaces any callback still pending.
            filePathCallback = callback;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "图片选择");
            startActivityForResult(chooser, 1101);

            // Returning true tells the WebView that the app shows the chooser and will call the
            // callback itself.
            return true;
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    void loadChatPage() {
        // The page gets visitor_id from the account's user id and visitor_name as the app name and
        // the device id joined by a hyphen.
        HashMap<String, String> map = new HashMap<>();
        map.put("visitor_id", AccountManager.getInstance().getUserId());
        map.put("visitor_name", AppContext.appName + "-" + AppContext.getDeviceId());
        String chatUrl = AppActionMgr.getInstance().buildUrl("https://www.kefu-chat.example/chat/kefuchat.html", map);

        Logger.log("chat url : " + chatUrl);
        webView = findViewById(R.id.chat_web_view);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient makes links load inside this WebView instead of going to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FileChooserClient());

        webView.loadUrl(chatUrl);
        // Remote debugging of web contents is switched on only when Logger reports a debug build.
        if (Logger.isDebug()) {
            //debug支持debug调试
            WebView.setWebContentsDebuggingEnabled(true);
        }

        TimeUtils.setupWebView(webView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kt_activity_chat );
        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleFileResult(requestCode, resultCode, data);
    }

     @Override
     protected void onDestroy() {
         // The WebView is stopped, removed from its parent, pointed at a blank page, and only then
         // destroyed, because a WebView must leave the view tree before destroy.
         if (webView != null) {
             webView.stopLoading(); // 停止加载网页
             webView.evaluateJavascript("window.stop();", null);
             ViewGroup parent = (ViewGroup)webView.getParent();
             if(null!=parent)parent.removeView(webView);
             webView.removeAllViews();
             webView.loadUrl("about:blank");
             webView.destroy(); // 销毁 WebView
             webView = null;
         }
// A pending file request is dropped here without being answered.
if(null!=filePathCallback){
    filePathCallback=null;
}

         super.onDestroy();
     }


}
