/*
 * Opens NavDialog straight on its phone login page against the test backend. It checks that a
 * ten-digit number leaves the send button disabled and reaches no server, and that an eleven-digit
 * number gets an SMS code. It then checks that logging in with that code signs the user in and
 * removes the dialog.
 */
package app.dialog;

import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.prilevio.word.R;
import com.prilevio.word.TestSupport.ThemedActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.ui.view.AgreeUserAgreement;

import core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.AccountRoutes;
import com.prilevio.word.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class NavDialogTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        // Starts from a logged-out account so the login flow has work to do.
        AccountManager.getInstance().onLogout();
    }

    @Test
    public void phonePageRefusesTenDigitsAndLogsInWithTheIssuedCode() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(ThemedActivity.class);
        NavDialog dialog = new NavDialog();
        dialog.startDestination = 2;
        dialog.showIn(activity);
        // Runs the pending main-looper work so the dialog's navigation host and first page exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        NavHostFragment host = (NavHostFragment) dialog.getChildFragmentManager().findFragmentById(R.id.nav_host);
        assertEquals("PhoneLoginFragment", host.getNavController().getCurrentDestination().getLabel());
        View page = dialog.requireView();
        AgreeUserAgreement agreement = page.findViewById(R.id.agreement);
        // A click toggles the agreement, so it is clicked only when not yet agreed.
        if (!agreement.isAgreed()) {
            agreement.performClick();
        }

        ((TextView) page.findViewById(R.id.phone_input)).setText("1380000111");
        assertFalse(page.findViewById(R.id.send_code_button).isEnabled());
        // Clicked even while disabled, so the empty request log proves no code request was sent.
        page.findViewById(R.id.send_code_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received("/user/GetSMSCode").isEmpty());

        ((TextView) page.findViewById(R.id.phone_input)).setText("13800001111");
        page.findViewById(R.id.send_code_button).performClick();
        AccountRoutes routes = AccountRoutes.of(server);
        // The request runs asynchronously. waitFor repeats the check until the stub backend has
        // issued a code for this number.
        waitFor(() -> assertTrue(routes.issuedCode("13800001111") != null));

        ((TextView) page.findViewById(R.id.code_input)).setText(routes.issuedCode("13800001111"));
        page.findViewById(R.id.login_button).performClick();
        waitFor(() -> assertTrue(AccountManager.getInstance().isUserLoggedIn()));
        // Login and dismissal finish off the test thread, hence the separate waits.
        waitFor(() -> assertFalse(dialog.isAdded()));
    }
}
