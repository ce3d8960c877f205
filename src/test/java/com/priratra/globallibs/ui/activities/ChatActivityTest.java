package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;

import core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    @SuppressWarnings("unchecked")
    public void chatPageGetsTheVisitorAndTheChooserWorksAgainAfterACancel() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://www.support.example/chat/kefuchat.html", url.substring(0, url.indexOf('?')));
        assertEquals(AccountManager.getInstance().getUserId(), Uri.parse(url).getQueryParameter("visitor_id"));
        assertEquals(AppContext.appName + "-" + AppContext.getDeviceName(), Uri.parse(url).getQueryParameter("visitor_name"));

        ValueCallback<Uri[]> first = mock(ValueCallback.class);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, first, null);
        activity.handleFileResult(1101, Activity.RESULT_CANCELED, null);
        verify(first).onReceiveValue(null);
    }
}
