/*
 * Sends real HTTP posts through AsyncHttpClient to a small HttpServer on loopback and checks how
 * JsonResponseHandler sorts the replies. A reply parsed with result "0" should reach onSuccess as
 * a typed HttpResponse2 of Item. A 500 reply should reach onFailure with its status and body. Each
 * test gets a fresh server from startServer and stopServer. The anonymous handler writes what it
 * gets into the shared received array, and post polls the main looper until the first slot is
 * filled or ten seconds pass.
 */
package com.talnodex.lib.http.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class JsonResponseHandlerTest {

    /**
     * Its fields mirror the keys of the "data" object in the /ok reply, which the success test
     * reads back.
     */
    static class Item {
        String name;
        int count;
    }

    private HttpServer server;
    private String baseUrl;
    /**
     * On success, slot 0 holds the response and slot 1 the raw JSON. On failure, slots 0, 1 and 2
     * hold the status, the network-error flag and the message. post waits only on slot 0.
     */
    private final Object[] received = new Object[3];

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200, "{\"result\":\"0\",\"desc\":\"done\",\"data\":{\"name\":\"a\",\"count\":2}}"));
        server.createContext("/broken", exchange -> reply(exchange, 500, "boom"));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The declared length is the byte count of the UTF-8 body, not its character count, so the
        // client reads exactly those bytes.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange, and only then does the client see a complete
        // reply.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonResponseHandler recordingHandler() {
        return new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object response, String rawJson) {
                // Casts the response and passes it on to handleResponse, which does the recording.
                handleResponse((HttpResponse2<Item>) response, rawJson);
            }

            protected void handleResponse(HttpResponse2<Item> response, String rawJson) {
                received[0] = response;
                received[1] = rawJson;
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetworkError, String message) {
                received[0] = statusCode;
                received[1] = isNetworkError;
                received[2] = message;
            }
        };
    }

    private void post(String path) throws InterruptedException {
        // Null request params send an empty post. The handler's callbacks come through the main
        // looper, which Robolectric holds until it is idled below.
        new AsyncHttpClient().post(baseUrl + path, null, recordingHandler());
        long deadline = System.currentTimeMillis() + 10000;
        // Each pass runs the posted callbacks, then sleeps 10 ms so the client's thread can go on.
        // If nothing arrives within 10000 ms, slot 0 stays null and the test's asserts fail.
        while (received[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void parsedReplyReachesOnSuccessWithTypedData() throws Exception {
        post("/ok");
        // The cast is unchecked; it holds because the /ok path answers on the success side, which
        // stores an HttpResponse2.
        HttpResponse2<Item> response = (HttpResponse2<Item>) received[0];
        assertTrue(response.isSuccess());
        assertEquals("done", response.getDesc());
        assertEquals("a", response.getData().name);
        assertEquals(2, response.getData().count);
        assertTrue(((String) received[1]).contains("\"count\":2"));
    }

    @Test
    public void httpErrorReachesOnFailureWithBody() throws Exception {
        post("/broken");
        assertEquals(500, received[0]);
        // false because the server did answer, with status 500; the request did not fail at the
        // network level.
        assertEquals(false, received[1]);
        assertEquals("boom", received[2]);
    }
}
