package com.prilevio.word;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.backend.BackendServer;

/**
 * Starts one backend stand-in for the whole test run and, before each test, points the app's base
 * URL at it, so the application's own start (MainApplication) talks to it and never to the
 * vendor's address. A test may point the URL at a server of its own after that.
 */
public class TestBackend extends RunListener {
    private String baseUrl;

    @Override
    public void testRunStarted(Description description) throws Exception {
        baseUrl = new BackendServer().start().baseUrl();
    }

    @Override
    public void testStarted(Description description) {
        System.setProperty("word.baseUrl", baseUrl);
    }
}
