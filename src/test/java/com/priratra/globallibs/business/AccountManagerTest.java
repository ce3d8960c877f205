package com.priratra.globallibs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import core.AppContext;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer().start();
        System.setProperty("word.baseUrl", server.baseUrl());
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("word.baseUrl");
        server.stop();
    }

    @Test
    public void startupLoadsConfigAndUserThenReleasesWaiters() throws Exception {
        BackendServer.User user = server.createUser();
        AppContext.saveLogin(user.uid, user.token);

        AccountManager manager = AccountManager.getInstance();
        AtomicBoolean started = new AtomicBoolean();
        manager.refreshSession();
        manager.requestLogin(o -> started.set(true));

        long deadline = System.currentTimeMillis() + 10000;
        // The application's own start may have finished start-up already; this refresh is done
        // once its user info request reached this test's server.
        while ((!started.get() || manager.getUserInfo() == null || manager.getUserInfo().userId != user.uid)
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(started.get());
        assertNotNull(manager.config);
        assertEquals(server.baseUrl(), manager.config.baseUrl);
        assertEquals(1, manager.config.cloud.minVersion);
        assertEquals(user.uid, manager.getUserInfo().userId);
        assertEquals(1, server.received("/user/GetUInfo").size());
    }
}
