/*
 * Runs a loopback HTTP server for tests and points the host settings at it. On each given path it
 * answers a fixed reply and keeps the last request body that path received. The constructor
 * registers the paths, starts the server and then rewrites the host settings with its base URL.
 * await pumps the Robolectric main looper while a test waits, and stop shuts the server down.
 */
package com.talnodex.userdefined;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public class LocalApi {

    private final HttpServer server;
    /**
     * Holds the last body per path, keyed without the leading slash. It is a concurrent map
     * because the server's handler thread writes it while the test thread reads it.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    /**
     * Arguments alternate path and reply: ("a.do", "{}") serves "{}" on /a.do. With an odd count,
     * the last path throws ArrayIndexOutOfBoundsException when its reply is read.
     */
    public LocalApi(String... pathsAndReplies) throws IOException {
        // Port 0 lets the system choose a free port. The port is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (int i = 0; i < pathsAndReplies.length; i += 2) {
            final String path = pathsAndReplies[i];
            final byte[] reply = pathsAndReplies[i + 1].getBytes(StandardCharsets.UTF_8);
            // HttpServer matches contexts by longest prefix, so /a also answers /ab unless a
            // longer context is registered.
            server.createContext("/" + path, exchange -> {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // A later request to the same path overwrites the earlier body.
                bodies.put(path, body.toString("UTF-8"));
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            });
        }
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
    }

    public String body(String path) {
        return bodies.get(path);
    }

    /**
     * Runs the main looper's queued tasks every 10 ms until the condition holds or 10 seconds
     * pass. It returns silently on timeout, so callers must assert the condition themselves.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
