package com.prilevio.word;

import org.junit.After;
import org.junit.Before;

import stubs.backend.BackendServer;

/**
 * Base of the tests that talk to a backend stand-in of their own: it starts before the test's own
 * set-up, with the app's base URL pointed at it, and stops after the test's own tear-down.
 */
public abstract class BackendTest {
    protected BackendServer server;

    @Before
    public void startBackendStandIn() throws Exception {
        server = new BackendServer().start();
        System.setProperty("word.baseUrl", server.baseUrl());
    }

    @After
    public void stopBackendStandIn() {
        System.clearProperty("word.baseUrl");
        server.stop();
    }
}
