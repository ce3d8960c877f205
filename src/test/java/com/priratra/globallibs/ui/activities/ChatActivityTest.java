/*
 * Checks the support chat screen. The URL its WebView loads must carry the signed-in user's id and
 * an app-and-device name as query parameters. The page's file chooser must be answered through
 * handleFileResult. Each test first opens a chooser through the WebView's chrome client, because
 * handleFileResult answers the callback stored by that call. The second test picks a GIF and an
 * unreadable file. It expects the GIF to come back re-encoded as a JPEG file and the unreadable
 * one to come back unchanged.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;

import app.media.UriProvider;
import core.AppContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.mockito.ArgumentCaptor;


@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    @SuppressWarnings("unchecked")
    public void chatPageGetsTheVisitorAndTheChooserWorksAgainAfterACancel() {
        // Initialised before the activity is built, because the visitor name is made from
        // AppContext's app name and device name.
        AppContext.init(RuntimeEnvironment.getApplication());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow records the last URL passed to loadUrl; the part before the query is compared
        // as a whole, and the query is checked parameter by parameter.
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://www.support.example/chat/kefuchat.html", url.substring(0, url.indexOf('?')));
        assertEquals(AccountManager.getInstance().getUserId(), Uri.parse(url).getQueryParameter("visitor_id"));
        assertEquals(AppContext.appName + "-" + AppContext.getDeviceName(), Uri.parse(url).getQueryParameter("visitor_name"));

        ValueCallback<Uri[]> first = mock(ValueCallback.class);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, first, null);
        // A cancel is answered with null, which releases the page's pending chooser so it can open
        // again.
        activity.handleFileResult(1101, Activity.RESULT_CANCELED, null);
        verify(first).onReceiveValue(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void pickedImagesReachThePageAsJpegOrUnchangedWhenUnreadable() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registered here so the activity can resolve each file's type from its extension.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        File gif = new File(activity.getCacheDir(), "photo.gif");
        // A real 40 by 30 GIF written by ImageIO, so it can be decoded and re-encoded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
        File broken = new File(activity.getCacheDir(), "broken.png");
        // Plain text under a .png name, so decoding it as an image fails.
        Files.write(broken.toPath(), "not an image".getBytes());
        Uri brokenUri = UriProvider.getUriForFile(broken);
        // Both files travel in one ClipData, as a multi-select result returns them; the answer
        // keeps their order.
        ClipData picked = ClipData.newRawUri("", UriProvider.getUriForFile(gif));
        picked.addItem(new ClipData.Item(brokenUri));
        Intent result = new Intent();
        result.setClipData(picked);
        WebView webView = activity.findViewById(R.id.web_view);
        ValueCallback<Uri[]> chooser = mock(ValueCallback.class);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chooser, null);

        // A successful result with the same request code the cancel used.
        activity.handleFileResult(1101, Activity.RESULT_OK, result);

        ArgumentCaptor<Uri[]> sent = ArgumentCaptor.forClass(Uri[].class);
        verify(chooser).onReceiveValue(sent.capture());
        // The first answer points at a new file ending in .jpg.
        assertTrue(sent.getValue()[0].getPath(), sent.getValue()[0].getPath().endsWith(".jpg"));
        try (InputStream in = activity.getContentResolver().openInputStream(sent.getValue()[0])) {
            // That file's first two bytes are the JPEG start-of-image marker, so the GIF was
            // really re-encoded.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, in.readNBytes(2));
        }
        // The unreadable file's Uri is passed back unchanged at index 1.
        assertEquals(brokenUri, sent.getValue()[1]);
    }
}
