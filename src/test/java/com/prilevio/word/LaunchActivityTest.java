package com.prilevio.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priratra.globallibs.business.AccountManager;

import core.AppContext;
import core.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        System.setProperty("word.baseUrl", server.baseUrl());
        AppContext.init(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().refreshSession();
    }

    @After
    public void stopBackend() {
        System.clearProperty("word.baseUrl");
        server.stop();
    }

    private DialogFragment consentDialog(LaunchActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private Intent awaitStartedActivity(LaunchActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void agreeStartsMainActivityAfterStartupAndLaterLaunchSkipsTheDialog() throws Exception {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        DialogFragment dialog = consentDialog(first);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.buttom_link).performClick();

        Intent started = awaitStartedActivity(first);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertNotNull(AccountManager.getInstance().config);

        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(consentDialog(second));
        assertEquals(MainActivity.class.getName(), awaitStartedActivity(second).getComponent().getClassName());
    }

    @Test
    public void exitLeavesWithoutStartingMainActivity() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        consentDialog(activity).requireView().findViewById(R.id.help_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!PreferenceStore.getBoolean("mmkv_first_in"));
    }
}
