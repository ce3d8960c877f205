/*
 * Handles two WebView hooks for the editor: picking images for file inputs and loading page
 * resources. When the page asks for a file, the chooser client stores the WebView's callback and
 * starts a system image picker. The activity result is routed back through onActivityResult, which
 * compresses the picked images off the main thread and answers the stored callback. setupWebClient
 * installs a request client that answers each request from a cache, the app's assets or a local
 * fetch before falling back to the network. The stored callback is the only state shared between
 * these calls and is cleared after each answer.
 */
package galderio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

import core.AppContext;
import core.Logger;
import app.dialog.ToastUtil;
import app.editor.EditorSessions;
import app.media.CompressOptions;
import za.Reporter;
import com.prilevio.word.R;
import com.priratra.globallibs.business.OfficeEditorLauncher;

import java.util.List;

class EditorWebClient {
    private final GaldeRioView editor;
    /**
     * Set only while a picker is open; cleared once answered, on any non-matching result, and by
     * clear.
     */
    private ValueCallback<Uri[]> fileCallback;

    class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Above the fixed size limit the picker is refused; returning false means this client
            // will not answer the callback.
            if (editor.fileSize > 94371840) {
                ToastUtil.showErrorCodeWithContext(editor.activity, R.string.editor_file_too_large);
                return false;
            } else {
                fileCallback = filePathCallback;
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                // Request code 101 must match the check in onActivityResult.
                editor.activity.startActivityForResult(Intent.createChooser(pickIntent, "图片选择"), 101);
                return true;
            }
        }
    }

    public EditorWebClient(GaldeRioView view) {
        editor = view;
        editor.setWebChromeClient(new FileChooserClient());
    }

    private void handleFileResult(Intent data) {
        List<Uri> uris = EditorSessions.getUrisFromIntent(data);
        CompressOptions options = new CompressOptions();
        // Picked images are compressed to at most 1920 wide at quality 80 before their URIs are
        // handed back to the page.
        options.maxWidth = 1920;
        options.quality = 80;
        Uri[] resultUris = EditorSessions.prepareUris(uris, options, editor.activity);
        fileCallback.onReceiveValue(resultUris);
        fileCallback = null;
    }

    void setupWebClient() {
        String host = OfficeEditorLauncher.getHost(editor.editorUrl);
        // Binds the loader to the editor URL's host, so only that host's /assets/ requests are
        // served from the app's assets, over http as well as https. editorUrl must already be set,
        // as loadDocument ensures.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder().setDomain(host)
                .setHttpAllowed(true)
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(AppContext.context))
                .build();
        editor.setWebViewClient(new AssetWebViewClient(assetLoader));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && fileCallback != null) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Compression runs off the main thread, and the callback is answered from there.
                Logger.runAsync(() -> handleFileResult(data));
            } else {
                // A cancelled or empty pick still answers the WebView with null, so a later file
                // input can open a new chooser.
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        } else {
            fileCallback = null;
        }
    }

    public void clear() {
        fileCallback = null;
    }

    static class AssetWebViewClient extends WebViewClientCompat {
        private final WebViewAssetLoader assetLoader;

        AssetWebViewClient(WebViewAssetLoader loader) {
            assetLoader = loader;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String assetURL = request.getUrl().toString();
            WebResourceResponse response;
            Logger.log("url= " + assetURL);
            // Lookup order is the local cache, then the normal network path on a debug host, then
            // packaged assets, then a local fetch. A null answer lets the WebView load the URL
            // itself.
            response = LocalResources.getCachedResponse(assetURL);
            if (response != null) {
                return response;
            } else if (OfficeEditorLauncher.isDebugHost()) {
                Logger.log("test= " + request.getMethod() + " : " + assetURL);
                return super.shouldInterceptRequest(view, request);
            } else {
                response = assetLoader.shouldInterceptRequest(request.getUrl());
                if (response != null) {
                    return response;
                } else {
                    response = LocalResources.fetchResponse(assetURL);
                    if (response == null) {
                        Logger.log("real_http= " + assetURL);
                    }
                    return response;
                }
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // RenderProcessGoneDetail and didCrash exist from API 26, matching this check;
            // renderers killed by the system without crashing are not reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail.didCrash()) {
                    Reporter.reportCrash(detail.toString());
                }
            }

            return super.onRenderProcessGone(view, detail);
        }
    }
}
