/*
 * Shows a support chat page in a WebView and lets that page attach images from the device.
 * onCreate sets the layout and calls init, which wires the back button and loads a URL built from
 * the user id and the app and device names. When the page asks for a file, FileChooserClient
 * stores the page's ValueCallback in filePathCallback and opens an image picker with request code
 * 1101. onActivityResult forwards to handleFileResult, which answers that stored callback with
 * prepared image URIs or null and then clears it.
 */
package com.priratra.globallibs.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import core.AppContext;
import com.prilevio.word.R;
import core.Logger;

import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.AppActionMgr;
import com.priratra.globallibs.business.AccountManager;

import app.editor.EditorSessions;
import app.media.CompressOptions;
import app.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity {

    /**
     * The page's pending file request, shared by onShowFileChooser and handleFileResult; null
     * means nothing is waiting. It is answered and reset in handleFileResult, or answered with
     * null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    void init() {
        findViewById(R.id.btn_back).setOnClickListener(this::closePage);
        loadChatPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result passes through here; only request 1101 answers the page.
        handleFileResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init and loadChatPage look up btn_back and
        // web_view, and findViewById returns null when no layout holds them.
        setContentView(R.layout.activity_chat);
        init();

    }

    void loadChatPage() {
        // These become query parameters through buildUrl; visitor_name joins the app name and
        // device name with a dash, so app "A" on device "B" gives "A-B".
        HashMap<String, String> params = new HashMap<>();
        params.put("visitor_id", AccountManager.getInstance().getUserId());
        params.put("visitor_name", AppContext.appName + "-" + AppContext.getDeviceName());
        var url = AppActionMgr.getInstance().buildUrl("https://www.support.example/chat/kefuchat.html", params);
        Logger.log("chat url : " + url);
        var webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The chat page needs scripts and DOM storage; a plain WebViewClient keeps link navigation
        // inside this WebView instead of handing it to another app.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Without a WebChromeClient that overrides onShowFileChooser, file inputs on the page open
        // no picker.
        webView.setWebChromeClient(new FileChooserClient());
        webView.loadUrl(url);
        if (Logger.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        TimeUtils.setupWebView(webView);
    }

    protected class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still waiting is answered first; the page opens no new one until then.
            if (ChatActivity.this.filePathCallback != null) {
                ChatActivity.this.filePathCallback.onReceiveValue(null);
            }
            ChatActivity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "图片选择"), 1101);
            // Returning true tells WebView that this client will answer filePathCallback itself.
            return true;
        }
    }

    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests leave the page's pending request alone.
        if (requestCode != 1101 || filePathCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            // prepareUris receives the picked URIs with options capping width at 1000 and quality
            // at 80, and its result is what the page gets.
            List<Uri> list = EditorSessions.getUrisFromIntent(data);
            CompressOptions compressOptions = new CompressOptions();
            compressOptions.maxWidth = 1000; // 限制最大宽度
            compressOptions.quality = 80;
            var value = EditorSessions.prepareUris(list, compressOptions, this);
            filePathCallback.onReceiveValue(value);
            // Clearing after answering makes a repeated result fall through the guard at the top
            // of this method.
            filePathCallback = null;
        } else {
            // 用户取消选择: the page must hear the cancel, or it never opens the chooser again.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void closePage(View view) {
        finish();
    }

    /**
     * Takes an Activity, so the new screen opens in the caller's task.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, ChatActivity.class);
        context.startActivity(starter);
    }


}
