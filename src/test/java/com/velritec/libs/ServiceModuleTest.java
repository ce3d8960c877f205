/*
 * Exercises ServiceModule's phone sign-in dialog, the user info it reports once signed in, and its
 * list of recent editor sessions, against the backend stub from BackendTest. setUp logs the shared
 * AccountManager out and resumes a themed activity as the React host, so each test starts signed
 * out with a screen for the dialog. openLoginDialog fills the dialog in up to requesting a code.
 * Then one test signs in with the code the backend issued, and another checks that a short number
 * is refused before any request.
 */
package com.velritec.libs;

import static com.prilevio.word.TestSupport.settled;
import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.prilevio.word.R;
import com.prilevio.word.TestSupport.ThemedActivity;
import com.priratra.globallibs.business.AccountManager;

import app.editor.EditorSessions;
import core.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.AccountRoutes;
import com.prilevio.word.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class ServiceModuleTest extends BackendTest {
    private ServiceModule module;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        // The account singleton outlives a single test, so it is logged out here to keep an
        // earlier sign-in from carrying over.
        AccountManager.getInstance().onLogout();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the host gives the module a current activity to show its dialog on.
        context.onHostResume(Robolectric.setupActivity(ThemedActivity.class));
        module = new ServiceModule(context);
    }

    /**
     * Opens the sign-in dialog for promise; the main looper is idled so the dialog exists before
     * it is looked up, then the number is typed, the agreement box ticked and a code requested.
     */
    private Dialog openLoginDialog(Promise promise, String phone) {
        module.PhoneLogin(promise);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.phone_edit)).setText(phone);
        dialog.findViewById(R.id.agree_check_box).performClick();
        dialog.findViewById(R.id.send_code_button).performClick();
        return dialog;
    }

    @Test
    public void phoneLoginWithTheIssuedCodeSignsIn() throws Exception {
        Promise promise = mock(Promise.class);
        Dialog dialog = openLoginDialog(promise, "13800001111");
        AccountRoutes routes = AccountRoutes.of(server);
        // The backend stub records the code it issues per number, and the test waits until one
        // exists for this number before typing it.
        waitFor(() -> assertTrue(routes.issuedCode("13800001111") != null));

        ((TextView) dialog.findViewById(R.id.code_edit)).setText(routes.issuedCode("13800001111"));
        dialog.findViewById(R.id.login_button).performClick();
        // resolve(true) on the login promise marks a completed sign-in.
        waitFor(() -> verify(promise).resolve(true));

        Promise info = mock(Promise.class);
        // getUInfoStr resolves a JSON string; its phone field shows that the signed-in user is the
        // number just used.
        module.getUInfoStr(info);
        ArgumentCaptor<Object> json = ArgumentCaptor.forClass(Object.class);
        verify(info).resolve(json.capture());
        assertEquals("13800001111", new JSONObject((String) json.getValue()).getString("phone"));
    }

    @Test
    public void tenDigitPhoneIsRefused() throws Exception {
        Promise promise = mock(Promise.class);
        // Ten digits, one fewer than the number that signs in above, so the number check rejects
        // it.
        openLoginDialog(promise, "1380000111");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("您输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        // No code request reached the backend and the login promise was never resolved.
        assertTrue(server.received("/user/GetSMSCode").isEmpty());
        verify(promise, never()).resolve(any());
    }

    @Test
    public void recentSessionsNameTheDocumentsOfTheirEditorUrls() throws Exception {
        // Each session URL is this editor page plus a fileID query parameter whose value is the
        // URL-encoded document address.
        String page = "http://127.0.0.1/assets/office_editor/editor_inapp.html?env=android";
        EditorSessions.recordSession(page + "&readonly&fileID=" + Uri.encode("http://files.test/plan.docx") + "&", 1);
        // This name holds & and +, which stay inside the fileID value only because Uri.encode
        // escapes them; the expected name keeps both characters.
        EditorSessions.recordSession(page + "&fileID=" + Uri.encode("http://files.test/R&D+notes.docx") + "&", 1);
        Promise promise = mock(Promise.class);

        module.getRecentSessions(promise);

        // settled returns the value the promise was resolved with, here a JSON array string.
        JSONArray sessions = new JSONArray((String) settled(promise));
        assertEquals(2, sessions.length());
        // In this case the later-recorded session is listed first, and each name is the document's
        // file name without its extension.
        assertEquals("R&D+notes", sessions.getJSONObject(0).getString("name"));
        assertEquals("plan", sessions.getJSONObject(1).getString("name"));
    }
}
