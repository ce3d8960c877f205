/*
 * Walks the account deletion screen end to end against BackendTest's server. A user is created on
 * the server and saved as the login, and the screen is started with a callback. Agreement is
 * ticked and delete is pressed, and a confirmation dialog must then appear while nothing has been
 * deleted yet. Confirming must delete that uid on the server, call the callback and clear the
 * local login. The callback is passed through DeleteAccountActivity.start while the screen is
 * built separately, so the test relies on start keeping the callback where the activity built
 * later can find it.
 */
package com.priratra.globallibs.ui.activities;

import static com.prilevio.word.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prilevio.word.R;

import callback.ResultCallback;
import core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import com.prilevio.word.BackendTest;
import stubs.backend.BackendServer;
import stubs.backend.SupportRoutes;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest extends BackendTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void confirmedDeletionReachesTheServerAndTellsTheCaller() throws Exception {
        BackendServer.User user = server.createUser();
        // The saved login holds the uid and token the server issued, so the deletion request names
        // this user.
        AppContext.saveLogin(user.uid, user.token);
        AtomicBoolean heard = new AtomicBoolean();
        // Robolectric records the started intent but does not launch it, so here start only
        // registers the callback; the screen is built by hand on the next line.
        DeleteAccountActivity.start(Robolectric.buildActivity(LauncherStub.class).setup().get(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                heard.set(true);
            }
        });
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();

        // Agreement is ticked before delete is pressed.
        activity.findViewById(R.id.iv_agree).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        // Showing the dialog is a fragment transaction, which runs only when the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // If there are several, the last DialogFragment found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = (DialogFragment) f;
            }
        }
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.delete_account_confirm),
                ((android.widget.TextView) dialog.requireView().findViewById(R.id.message_text)).getText().toString());
        // Nothing is deleted before the user confirms.
        assertTrue(SupportRoutes.of(server).deletedAccounts.isEmpty());
        dialog.requireView().findViewById(R.id.positive_button).performClick();

        // Deletion is asynchronous, so the test waits, for about five seconds at most, until the
        // screen finishes.
        idleUntil(activity::isFinishing);
        // The server received exactly this user's uid, as the first and only entry read.
        assertEquals(Integer.valueOf(user.uid), SupportRoutes.of(server).deletedAccounts.get(0));
        assertTrue(heard.get());
        // Success also clears the local login.
        assertFalse(AppContext.isLoggedIn());
    }

    /** A screen to start the deletion page from. */
    public static class LauncherStub extends android.app.Activity {
    }
}
