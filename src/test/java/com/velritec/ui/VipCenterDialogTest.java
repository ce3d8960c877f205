/*
 * Robolectric test that the VIP center dialog shows the SKU prices from the test backend server,
 * and that it asks for the expected SKU ids. Each test starts logged out, then logs in a fresh
 * server user and hosts the dialog in a themed activity.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prilevio.word.TestSupport.ThemedActivity;
import com.priratra.globallibs.business.AccountManager;

import core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.prilevio.word.BackendTest;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
// The default pay type asks the WeChat SDK whether WeChat is installed; instrumenting its classes
// adds the stack map frames the JVM verifier needs.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class VipCenterDialogTest extends BackendTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Points AppContext at the Robolectric application before the account state is reset and a
        // user is saved as logged in.
        AppContext.context = RuntimeEnvironment.getApplication();
        // Clears any login left over from an earlier test, so only the user created below is
        // signed in.
        AccountManager.getInstance().onLogout();
        BackendServer.User user = server.createUser();
        AppContext.saveLogin(user.uid, user.token);
        activity = Robolectric.setupActivity(ThemedActivity.class);
    }

    /**
     * Returns the dialog's view, or null while no VipCenterDialog fragment is attached.
     */
    private View shownPage() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VipCenterDialog) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogListsServerSkus() throws Exception {
        new VipCenterDialog().showDialog(activity, result -> { });
        // Polls up to 100 times, 50 ms apart (about five seconds), running due main-looper work
        // until the yearly price reads "¥68". The assertions below fail if it never does.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View page = shownPage();
            if (page != null && text(page, com.prilevio.word.R.id.year_real_price).equals("¥68")) {
                break;
            }
            Thread.sleep(50);
        }
        View page = shownPage();

        assertEquals("¥68", text(page, com.prilevio.word.R.id.year_real_price));
        assertEquals("¥28", text(page, com.prilevio.word.R.id.month_real_price));
        assertEquals("¥118", text(page, com.prilevio.word.R.id.long_real_price));
        // The buy button carries ¥118, the same price as the long-term option.
        assertEquals("立即购买  ¥118", text(page, com.prilevio.word.R.id.buy_text));
        // The first request to /user/ListSku2 must send exactly these four SKU ids, comma-joined.
        assertEquals("45,46,47,168", server.received("/user/ListSku2").get(0).optString("skuids"));
    }
}
