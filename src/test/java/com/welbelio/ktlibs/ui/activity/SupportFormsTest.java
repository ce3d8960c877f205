/*
 * Robolectric tests that drive the complaint, account-deletion and feedback activities against the
 * test backend server from BackendTest. Each test checks what reached the server's support routes
 * and that the activity finished. AppContext is set up before each test and cleared after it, so a
 * saved login does not carry into the next test. await runs main-looper work until a condition
 * holds, because replies from background sends are posted back to the main thread.
 */
package com.welbelio.ktlibs.ui.activity;

import static com.prilevio.word.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilevio.word.R;

import core.AppContext;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.FileInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prilevio.word.BackendTest;
import stubs.backend.BackendServer;
import stubs.backend.SupportRoutes;

/** The ktlibs forms that send to the backend: complaint, account deletion, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SupportFormsTest extends BackendTest {

    @Before
    public void setUp() {
        // Initializes AppContext with the Robolectric application before any activity is built.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the app context so a login saved by one test is gone in the next.
        AppContext.clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // idleUntil gives up silently after about five seconds, and the test's own assertions then
        // catch the timeout. The extra idle pass runs whatever the last step posted.
        idleUntil(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached DialogFragment, or null if none is shown.
     */
    private static DialogFragment dialogOf(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private List<JSONObject> feedback() {
        // Feedback bodies the server received, in the order they arrived.
        return SupportRoutes.of(server).feedback;
    }

    @Test
    public void complaintRefusesAMissingReasonThenSendsTheFullForm() throws Exception {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.description_input)).setText("盗用他人作品");
        ((EditText) activity.findViewById(R.id.contact_input)).setText("13800000000");

        // No reason is selected yet, so submitting must send nothing and leave the activity open.
        activity.findViewById(R.id.submit_button).performClick();
        // The sleep gives any background send time to arrive before the test checks that none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback().isEmpty());
        assertFalse(activity.isFinishing());

        // With the infringement reason chosen, the content sent is the reason label, a comma, then
        // the description: "侵权,盗用他人作品".
        activity.findViewById(R.id.infringement_reason_button).performClick();
        activity.findViewById(R.id.submit_button).performClick();
        await(activity::isFinishing);

        assertEquals(1, feedback().size());
        JSONObject sent = feedback().get(0);
        assertEquals("侵权,盗用他人作品", sent.getString("content"));
        assertEquals("13800000000", sent.getString("contact"));
        assertEquals("2", sent.getString("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAccountRefusesAWrongPhraseAndDeletesAfterTheRightOneIsConfirmed() throws Exception {
        // A fresh server user is logged in, so the deletion must name this uid.
        BackendServer.User user = server.createUser();
        AppContext.saveLogin(user.uid, user.token);
        boolean[] reported = {false};
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeleteAccountActivity.start(host, result -> reported[0] = true);
        // Robolectric records the start instead of running it. The activity is then built from
        // that intent so it gets the same extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), started.getComponent().getClassName());

        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class, started).setup().get();
        EditText phrase = activity.findViewById(R.id.confirm_input);
        // A phrase that doesn't match must open no confirmation dialog.
        phrase.setText("放弃知晓权益");
        activity.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogOf(activity));

        // The exact phrase opens the confirmation dialog, and its positive button confirms the
        // deletion.
        phrase.setText("我已知晓并放弃账户权益");
        activity.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = dialogOf(activity);
        confirm.requireView().findViewById(R.id.positive_button).performClick();
        await(activity::isFinishing);

        // Exactly this uid was deleted, the start callback fired, and the login was cleared.
        assertEquals(List.of(user.uid), SupportRoutes.of(server).deletedAccounts);
        assertTrue(reported[0]);
        assertFalse(AppContext.isLoggedIn());
    }

    @Test
    public void feedbackSendsItsAttachmentAndHidesItsProgress() throws Exception {
        // A three-byte file; its contents don't matter, only that an attachment is sent.
        File picture = File.createTempFile("shot", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FileInfo info = new FileInfo();
        info.url = Uri.fromFile(picture);
        activity.adapter.addItem(info);
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("导出很慢");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("user@example.com");

        activity.findViewById(R.id.feedback_submit).performClick();
        // Waits for both the finish and the removal of the progress dialog, since either may come
        // last.
        await(() -> activity.isFinishing() && dialogOf(activity) == null);

        assertEquals(1, feedback().size());
        String content = feedback().get(0).getString("content");
        // The content is the typed text, a newline, then an "[IMG]" marker for the attachment. The
        // full content is the assertion message.
        assertTrue(content, content.startsWith("导出很慢\n[IMG]"));
        assertTrue(activity.isFinishing());
        assertNull(dialogOf(activity));
    }
}
