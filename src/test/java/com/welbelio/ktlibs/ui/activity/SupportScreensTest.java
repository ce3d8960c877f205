package com.welbelio.ktlibs.ui.activity;

import static com.prilevio.word.TestSupport.idleUntil;
import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.word.R;
import com.welbelio.ktlibs.ui.SafeAreaFooter;
import com.welbelio.ktlibs.ui.SafeAreaHeader;

import agreement.Agreement;
import app.dialog.LoadingDialog;
import core.AppContext;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.prilevio.word.BackendTest;
import stubs.backend.BackendServer;
import util.PrintUtils;

/** The ktlibs screens that show, open or hand on: help hub, chat, consent, revoke, print, editor, safe areas. */
@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest extends BackendTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppContext.clear();
    }

    @Test
    public void helpHubListsTheHotQuestionsOfTheRemoteConfig() throws Exception {
        CustomerServiceActivity activity = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.hot_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void loadingOfAnAnswerEndsWhenTheHelpHubIsRecreatedUnderIt() throws Exception {
        // a loading that an earlier test left to its timer is let go first
        LoadingDialog.hide();
        ActivityController<CustomerServiceActivity> controller = Robolectric.buildActivity(CustomerServiceActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.hot_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // the answer comes only after the screen is recreated (e.g. rotated)
        CountDownLatch answer = new CountDownLatch(1);
        server.route("/pub/RemoteConfig", req -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new BackendServer.ApiError(500, "no answer");
        });
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> loadingOf(controller.get()) != null);
        assertTrue(loadingOf(controller.get()) != null);

        controller.recreate();
        answer.countDown();

        waitFor(() -> loadingOf(controller.get()) == null);
    }

    private static Fragment loadingOf(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoadingDialog).findFirst().orElse(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startChatWithoutAWechatIdOpensTheWebChatForThisVisitorWhichHearsACancelledPick() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatActivity.startChat(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        WebView web = chat.findViewById(R.id.chat_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("visitor_name=" + AppContext.appName + "-" + AppContext.getDeviceId()));

        // The page's file input hears the cancel, so it can open the chooser again.
        ValueCallback<Uri[]> pick = mock(ValueCallback.class);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, pick, null);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        verify(pick).onReceiveValue(null);
    }

    @Test
    public void consentListsTheGroupsAndAgreeAnswersOk() {
        PrivacyActivity.items = new Agreement[]{Agreement.PRIVACY, Agreement.TERMS};
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.privacy_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1.隐私政策", ((TextView) list.getChildAt(0).findViewById(R.id.section_title)).getText().toString());

        activity.findViewById(R.id.privacy_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void revokeTellsTheCallerAndLogsOut() {
        AppContext.saveLogin(7, "token");
        boolean[] told = {false};
        RevokePrivacyPolicyActivity.callback = result -> told[0] = true;
        RevokePrivacyPolicyActivity.targetClass = com.dalsavik.LaunchActivity.class;
        RevokePrivacyPolicyActivity activity = Robolectric.buildActivity(RevokePrivacyPolicyActivity.class).setup().get();

        activity.findViewById(R.id.revoke_button).performClick();
        assertTrue(told[0]);
        assertFalse(AppContext.isLoggedIn());
    }

    @Test
    public void printHelperPrintsThePdfItWasGiven() {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.pdf");
        Intent intent = new Intent().putExtra("pdf_tmppath", pdf.getPath());
        try (MockedStatic<PrintUtils> print = mockStatic(PrintUtils.class)) {
            PrintHelperActivity activity = Robolectric.buildActivity(PrintHelperActivity.class, intent).setup().get();
            print.verify(() -> PrintUtils.print(eq(activity), eq(Uri.fromFile(pdf))));
        }
    }

    @Test
    public void editorLoadsItsFileAndFinishesWithoutOne() {
        Intent intent = new Intent()
                .putExtra("editor_url", server.baseUrl() + "/editor/index.html")
                .putExtra("file_save_path", "/sdcard/Documents/report.docx")
                .putExtra("file_size", 2048);
        GaldeRioActivity activity = Robolectric.buildActivity(GaldeRioActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.editor_container);
        assertEquals(1, container.getChildCount());
        assertEquals(server.baseUrl() + "/editor/index.html", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());

        GaldeRioActivity empty = Robolectric.buildActivity(GaldeRioActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.editor_container)).getChildCount());
    }

    @Test
    public void safeAreasReadIsDarkAndStyleTheirBars() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AttributeSet dark = Robolectric.buildAttributeSet().addAttribute(R.attr.isDark, "true").build();
        new SafeAreaHeader(activity, dark).applyWindowStyle(activity.getWindow());
        new SafeAreaFooter(activity, dark).applyWindowStyle(activity.getWindow());

        assertTrue(WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).isAppearanceLightStatusBars());
        assertTrue(WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).isAppearanceLightNavigationBars());
    }
}
