/*
 * Runs VipCenterDialogModule against the BackendServer from BackendTest. setUp logs out, creates a
 * server user and saves its login. openAndBuy opens the page, waits for the server prices, picks a
 * pay type and taps pay until the server holds one order. closePage backs out through the
 * Retention3Dialog, after which the promise resolves true. One test leaves the order unpaid and
 * expects login state false and VIP status 1. The other marks orders paid on the server and waits
 * until polling shows login state true and VIP status 2.
 */
package com.velritec.ui;

import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.prilevio.word.R;
import com.prilevio.word.TestSupport.ThemedActivity;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.business.ProductRepository;
import com.priratra.sharelibs.Retention3Dialog;

import core.AppContext;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.AccountRoutes;
import com.prilevio.word.BackendTest;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
// The default pay type asks the WeChat SDK whether WeChat is installed; instrumenting its classes
// adds the stack map frames the JVM verifier needs.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class VipCenterDialogModuleTest extends BackendTest {
    private AppCompatActivity activity;
    private VipCenterDialogModule module;

    @Before
    public void setUp() throws Exception {
        // Points the static AppContext at the Robolectric application before the account calls
        // below run.
        AppContext.context = RuntimeEnvironment.getApplication();
        // AccountManager is a process-wide instance, so state from an earlier test is cleared
        // first.
        AccountManager.getInstance().onLogout();
        BackendServer.User user = server.createUser();
        // Saves the new user's uid and token, so that later requests go to the server as this
        // user.
        AppContext.saveLogin(user.uid, user.token);
        activity = Robolectric.setupActivity(ThemedActivity.class);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        module = new VipCenterDialogModule(context);
    }

    /**
     * Returns the first fragment of the given type that the activity holds, or null if there is
     * none.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the page, waits for the SKU list and buys the forever plan with WeChat Pay. */
    private View openAndBuy(Promise promise) throws InterruptedException {
        module.show(promise);
        // ¥68 appears only once the SKU list has come back from the server, so waiting for it
        // means the prices are loaded.
        waitFor(() -> assertEquals("¥68", text(shown(VipCenterFragment.class).getView(), R.id.year_real_price)));
        View page = shown(VipCenterFragment.class).getView();
        page.findViewById(R.id.wechat).performClick();
        Thread.sleep(3100); // the pay button ignores a second tap within 3 s, across pages
        page.findViewById(R.id.pay).performClick();
        AccountRoutes routes = AccountRoutes.of(server);
        // One recorded order shows that the pay request reached the server.
        waitFor(() -> assertEquals(1, routes.orders().size()));
        return page;
    }

    /** Back opens the retention offer; closing the offer closes the page. */
    private void closePage(View page) {
        page.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(Retention3Dialog.class).getView().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageListsServerSkusAndPurchaseStaysUnpaid() throws Exception {
        Promise promise = mock(Promise.class);
        View page = openAndBuy(promise);

        assertEquals("¥28", text(page, R.id.month_real_price));
        // The page's window fills the screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, page.getRootView().getWidth());
        assertEquals("¥118", text(page, R.id.long_real_price));
        List<AccountRoutes.Order> orders = AccountRoutes.of(server).orders();
        // The order carries SKU 45 at 118, the same price shown as ¥118 in long_real_price.
        assertEquals("45", String.valueOf(orders.get(0).sku.optInt("id")));
        assertEquals("118", orders.get(0).price);

        closePage(page);
        verify(promise).resolve(true);
        // Waits until the server has received GetUInfo, so the state read below follows that
        // request.
        waitFor(() -> assertFalse(server.received("/user/GetUInfo").isEmpty()));
        assertFalse(orders.get(0).paid);
        // The order is still unpaid, so the account reads login state false and VIP status 1.
        assertFalse(AccountManager.getInstance().getLoginState());
        assertEquals(1, ProductRepository.getInstance().getVipStatus());
    }

    /** The billing stand-in never settles an order: the test pays each one, as the pay service would. */
    private void payAllOrders() {
        for (AccountRoutes.Order order : AccountRoutes.of(server).orders()) {
            order.paid = true;
            order.user.vip = true;
            // Expiry is in seconds: now in ms / 1000 + days × 86400, for example 365 days adds
            // 31,536,000 s.
            order.user.vipExpire = System.currentTimeMillis() / 1000 + order.sku.optLong("days") * 24 * 3600;
        }
    }

    @Test
    public void paidOrderShowsVipAfterThePoll() throws Exception {
        Promise promise = mock(Promise.class);
        View page = openAndBuy(promise);

        payAllOrders();
        closePage(page);

        // Waits for the poll to report login state true before VIP status 2 is checked.
        waitFor(() -> assertTrue(AccountManager.getInstance().getLoginState()));
        assertEquals(2, ProductRepository.getInstance().getVipStatus());
        verify(promise).resolve(true);
    }
}
