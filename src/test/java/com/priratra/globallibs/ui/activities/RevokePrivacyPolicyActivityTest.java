/*
 * Checks that revoking privacy consent clears it and sends the user back through the launcher,
 * which then asks again. Consent is recorded first. RevokePrivacyPolicyActivity.start is called
 * from a plain FragmentActivity with the launcher class and a callback, and the intent it starts
 * is used to build the revoke screen. After confirm, the test waits for that screen to start
 * LaunchActivity. It then checks the callback and the cleared consent, and checks that a launcher
 * built from that intent adds a DialogFragment.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prilevio.word.LaunchActivity;
import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;

import core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ResultCallback;
import com.prilevio.word.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class RevokePrivacyPolicyActivityTest extends BackendTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void revokingConsentBringsTheConsentDialogBackOnTheNextLaunch() throws Exception {
        // Without recorded consent first, the later hasPrivacyConsent check could not show that
        // revoking cleared anything.
        AccountManager.getInstance().recordPrivacyConsent();
        AtomicBoolean heard = new AtomicBoolean();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        RevokePrivacyPolicyActivity.start(host, LaunchActivity.class, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                heard.set(true);
            }
        });
        // Built from the intent that start recorded on the host, so the screen sees what start
        // passed.
        RevokePrivacyPolicyActivity activity = Robolectric.buildActivity(RevokePrivacyPolicyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            // idleFor moves the looper clock forward 100 ms each round, so delayed posts also run;
            // the loop gives up after 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        // The callback ran before the launcher was restarted, or by the time the wait ended.
        assertTrue(heard.get());
        assertNotNull(started);
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(AccountManager.getInstance().hasPrivacyConsent());

        // Built from the intent the revoke screen started, as Android would build it.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean consentShown = false;
        for (Fragment f : launch.getSupportFragmentManager().getFragments()) {
            // Any DialogFragment counts as the consent dialog here.
            consentShown |= f instanceof DialogFragment;
        }
        assertTrue(consentShown);
    }
}
