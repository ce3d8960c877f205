package com.velritec.libs;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.priratra.globallibs.base.WebViewCallback;
import com.priratra.globallibs.business.AccountManager;

import core.AppContext;
import core.Logger;
import core.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareFileModuleTest {
    private ShareFileModule module;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // consent given
        PreferenceStore.putBoolean("mmkv_first_in", true);
        ShareFileModule.shareUri = null;
        module = new ShareFileModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aSentFileIsReportedUntilCleared() {
        Uri file = Uri.parse("content://files/report.docx");
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/msword").putExtra(Intent.EXTRA_STREAM, file);
        ShareFileModule.receiveActionSend(send);
        assertEquals(file, ShareFileModule.shareUri);

        Promise waiting = mock(Promise.class);
        module.checkShareFile(waiting);
        verify(waiting).resolve(true);

        Promise clear = mock(Promise.class);
        module.clearShareFile(clear);
        verify(clear).resolve(null);
        Promise none = mock(Promise.class);
        module.checkShareFile(none);
        verify(none).resolve(false);
    }

    @Test
    public void anIntentWithoutATypeLeavesTheSharedFile() {
        Uri file = Uri.parse("content://files/a.xlsx");
        ShareFileModule.receiveActionSend(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/vnd.ms-excel"));
        ShareFileModule.receiveActionSend(new Intent(Intent.ACTION_VIEW, Uri.parse("content://files/b.pdf")));
        assertEquals(file, ShareFileModule.shareUri);
    }

    @Test
    public void aShareStartsTheSdkOnlyAfterConsent() {
        AccountManager account = AccountManager.getInstance();
        WebViewCallback analytics = Logger.analytics;
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", new AccountManager());
        Logger.analytics = mock(WebViewCallback.class);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://files/c.docx"), "application/msword");
        try {
            PreferenceStore.remove("mmkv_first_in");
            ShareFileModule.receiveActionSend(view);
            verify(Logger.analytics, never()).onStart();

            PreferenceStore.putBoolean("mmkv_first_in", true);
            ShareFileModule.receiveActionSend(view);
            verify(Logger.analytics).onStart();
        } finally {
            Logger.analytics = analytics;
            ReflectionHelpers.setStaticField(AccountManager.class, "instance", account);
        }
    }
}
