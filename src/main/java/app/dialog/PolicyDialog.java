/*
 * Shows web pages about the app's agreements in a full-screen bottom dialog, or hands a URL to the
 * system with an ACTION_VIEW intent. The page methods fetch a URL from AppContext, return silently
 * when it is null, and pass it to showWebDialog with a title resource. showWebDialog keeps one
 * Dialog per activity in the shared instance and inflates a fresh web layout into it. It then sets
 * up a WebView with JavaScript and DOM storage and loads the URL; the close button dismisses the
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import core.AppContext;
import com.prilevio.word.R;
import core.Logger;

import com.priratra.globallibs.ui.UiUtils;

import app.util.TimeUtils;

import za.Notifier;

/**
 * 这是一个关于协议的对话框处理类
 */
public class PolicyDialog {
    /**
     * 单实例
     */
    private static PolicyDialog instance;

    /**
     * 获取单实例
     */
    public static PolicyDialog getInstance() {
        // There is one shared instance, so the dialog and activity fields persist between calls.
        if (instance == null) {
            instance = new PolicyDialog();
        }
        return instance;
    }

    /**
     * 显示使用说明
     */
    private static void showPolicyResource(int anchorId, Activity activity) {
        // The help URL is built from the app description and the anchor id, which showPolicyAt passes
        // straight through.
        String url = UiUtils.buildHelpUrl(AppContext.appDescription, anchorId);
        Logger.log(url);
        // This goes through the shared instance so the web dialog is reused for the same activity.
        getInstance().showWebDialog(activity, url, R.string.usage_guide_title);
    }

    /**
     * 打开备案链接
     */
    public static void openIcpRecord(Activity activity) {
        openUrl("https://beian.miit.gov.cn", activity);
    }

    /**
     * 打开某个网址
     */
    public static void openUrl(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        // The URL opens in whatever app the system resolves for ACTION_VIEW.
        activity.startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        uri
                )
        );
    }

    /**
     * 对话框
     */
    private Dialog dialog;

    /**
     * 当前的activity
     */
    private Activity activity;

    /**
     * 显示本地协议内容
     */
    public void showUserAgreement(Activity activity) {
        String url = AppContext.getUserAgreementUrl();
        if (url == null) {
            return;
        }
        showWebDialog(activity, url, R.string.user_agreement_title);
    }

    /**
     * 显示隐私说明
     */
    public void showPrivacyPolicy(Activity activity) {
        String url = AppContext.getPrivacyUrl();
        if (url == null) {
            return;
        }
        showWebDialog(activity, url, R.string.privacy_policy_title);
    }

    /**
     * 显示SDK列表
     */
    public void showSdkList(Activity activity) {
        String url = AppContext.getMemberPrivacyUrl();
        if (url == null) {
            return;
        }
        showWebDialog(activity, url, R.string.sdk_list_title);
    }

    /**
     * 显示使用说明
     */
    public void showPolicyAt(Activity activity, int anchorId) {
        Notifier.track("点击使用说明");
        // The tracking event is sent on the calling thread, and the dialog work is posted to the
        // UI thread so callers on any thread can use this.
        activity.runOnUiThread(
                () -> {
                    showPolicyResource(anchorId, activity);
                }
        );
    }

    /**
     * 显示使用说明
     */
    public void showMainPolicy(Activity activity) {
        // Anchor 0 is passed unchanged to the help URL builder.
        showPolicyAt(activity, 0);
    }

    /**
     * 显示网页对话框
     */
    public void showWebDialog(Activity activity, String url, int titleResId) {
        // A new Dialog is made only when the activity changes, so one Dialog is never shown over
        // another activity. For the same activity the previous Dialog is reused and gets new
        // content below.
        if (this.activity == null || this.activity != activity) {
            this.activity = activity;
            dialog = new Dialog(this.activity, R.style.webDialog);
        } else {
            dialog.show();
        }
        // 获取 layout 根布局
        ViewGroup viewRoot = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.dialog_web, null, false);

        // 绑定布局
        dialog.setContentView(viewRoot);

        // 获取屏幕尺寸
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        // The root is sized to the whole display in pixels, for example 1080 by 2340, so with
        // bottom gravity it fills the screen.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        viewRoot.setLayoutParams(layoutParams);
        // 对话框在底部显示，铺满整个屏幕
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(false);

        // 绑定关闭事件
        ImageView colseBtn = viewRoot.findViewById(R.id.web_close);

        // 绑定标题
        TextView tv = viewRoot.findViewById(R.id.web_title);
        // A title id of 0 or below clears the title instead of keeping the layout's text.
        if (titleResId > 0) {
            tv.setText(titleResId);
        } else {
            tv.setText("");
        }

        // 显示对话框
        this.dialog.show();

        // 绑定关闭按钮的事件
        colseBtn.setOnClickListener(v -> onCloseClicked(v));

        // 打开WebView
        WebView webView = viewRoot.findViewById(R.id.web_view);
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置javaScript交互
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage is enabled alongside JavaScript so pages that use web storage APIs work.
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        // Web contents debugging is turned on only in debug logging mode, and the setting applies
        // to the whole process, not just this view.
        if (Logger.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        TimeUtils.setupWebView(webView);
    }

    /**
     * 关闭本地协议内容展示
     */
    private void onCloseClicked(View v) {
        // This only dismisses. The Dialog and activity stay in the fields for the next call with
        // the same activity.
        UiUtils.dismissSafely(dialog);
    }
}
