/*
 * Tests CompatModule's HTTP GET against a local JDK HttpServer, and its recording of privacy
 * consent. setUp removes the stored consent key so each test starts without consent. The consent
 * test checks three things. hasAgreePrivacy reads false before recordAgreePrivacy and true after
 * it. recordAgreePrivacy resolves 1. With the first-launch gate on, AccountManager then sees
 * consent.
 */
package com.velritec.net;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.priratra.globallibs.business.AccountManager;
import com.sun.net.httpserver.HttpServer;

import config.AppConfig;
import core.AppContext;
import core.PreferenceStore;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatModuleTest {
    private CompatModule module;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        PreferenceStore.remove("mmkv_first_in");
        module = new CompatModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void httpGetResolvesTheBodyEvenOfAnErrorStatus() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing", exchange -> {
            byte[] body = "not here".getBytes(StandardCharsets.UTF_8);
            // A 404 that still has a body: HttpGet resolves with the body text rather than
            // rejecting.
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Promise promise = mock(Promise.class);
            module.HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/missing", promise);
            // timeout lets the asynchronous resolve arrive within five seconds; stop in finally
            // runs whether or not it does.
            verify(promise, timeout(5000)).resolve("not here");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void recordAgreePrivacySetsTheConsentFlagTheAccountReads() {
        Promise before = mock(Promise.class);
        module.hasAgreePrivacy(before);
        verify(before).resolve(false);

        Promise record = mock(Promise.class);
        module.recordAgreePrivacy(record);
        verify(record).resolve(1);

        Promise after = mock(Promise.class);
        module.hasAgreePrivacy(after);
        verify(after).resolve(true);
        // firstLaunchGate is static and shared, so it is saved and restored in finally; with it
        // on, the account's consent check must see the flag just recorded.
        boolean gate = AppConfig.firstLaunchGate;
        AppConfig.firstLaunchGate = true;
        try {
            assertTrue(AccountManager.getInstance().hasPrivacyConsent());
        } finally {
            AppConfig.firstLaunchGate = gate;
        }
    }
}
