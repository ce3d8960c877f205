/*
 * Tests HttpModule.HttpGet in two cases. A local JDK HttpServer on a free port sends a body, and
 * the promise resolves with that text. With nothing listening on the port, the promise rejects
 * with code -1 and message net err. Each test builds a fresh module, and verification uses a
 * timeout because the reply arrives asynchronously.
 */
package com.velritec.net;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpModuleTest {

    private HttpModule module() {
        return new HttpModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void httpGetResolvesTheBodyText() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = "hello from server".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Promise promise = mock(Promise.class);
            module().HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/hello", promise);
            verify(promise, timeout(5000)).resolve("hello from server");
        } finally {
            // stop(0) shuts the server down without a grace period, whether or not the
            // verification passed.
            server.stop(0);
        }
    }

    @Test
    public void httpGetRejectsWhenNothingListens() throws Exception {
        int port;
        // Opening and closing a socket on port 0 yields a port that was just free and now has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Promise promise = mock(Promise.class);
        module().HttpGet("http://127.0.0.1:" + port + "/", promise);
        verify(promise, timeout(5000)).reject("-1", "net err");
    }
}
