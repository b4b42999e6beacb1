/*
 * Exercises the CustomerRepository made by DataSourceFactory. One test saves two search-history
 * records for U1 and reads them back in order. It then sees nothing under U2, and nothing for U1
 * after saving null. The other test points the host settings at a local HttpServer whose reply
 * carries result 1, and expects updateCustomerType to report a failure with the reply's desc.
 */
package com.talnodex.customer.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.data.UserInfo;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerRepositoryTest {

    /**
     * A field so the anonymous callback in readHistory can add to it.
     */
    private final List<CustomerRecord> read = new ArrayList<>();

    /**
     * Clears read first, so each call holds only the latest history. onFailure does nothing, so a
     * failed read leaves read empty and the assertions report it. The assertions right after each
     * call rely on the callback having run before getSearchHistory returns.
     */
    private void readHistory(CustomerRepository repository) {
        read.clear();
        repository.getSearchHistory(new SuccessCallback<List<CustomerRecord>>() {
            @Override
            public void onSuccess(List<CustomerRecord> records) {
                read.addAll(records);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }

    @Test
    public void searchHistoryIsKeptPerUserAndCanBeCleared() {
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        CustomerRepository repository = DataSourceFactory.createCustomerRepository(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        CustomerRecord first = gson.fromJson("{\"id\":\"1\",\"code\":\"C1\",\"name\":\"Acme\"}", CustomerRecord.class);
        CustomerRecord second = gson.fromJson("{\"id\":\"2\",\"code\":\"C2\",\"name\":\"Bolt\"}", CustomerRecord.class);
        // A one-element array so the anonymous callback can set it; the assertion below needs
        // onComplete to have run before saveSearchHistory returns.
        final boolean[] completed = new boolean[1];

        repository.saveSearchHistory(Arrays.asList(first, second), new CompletionCallback() {
            @Override
            public void onComplete() {
                completed[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        readHistory(repository);
        assertTrue(completed[0]);
        // Order is kept as saved: Acme, then Bolt.
        assertEquals(Arrays.asList("Acme", "Bolt"), Arrays.asList(read.get(0).getName(), read.get(1).getName()));

        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U2"));
        readHistory(repository);
        // U2 sees none of U1's history.
        assertTrue(read.isEmpty());

        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        // As U1 again, saving null with no callback leaves the read empty, so a null list clears
        // that user's history.
        repository.saveSearchHistory(null, null);
        readHistory(repository);
        assertTrue(read.isEmpty());
    }

    @Test
    public void aShareRefusedInTheReplyIsReportedAsAFailure() throws Exception {
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        // Port 0 lets the system pick a free loopback port; the real port is read back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same 200 reply, so the failure has to come from result 1 in the
            // body and not from the HTTP status.
            byte[] bytes = "{\"result\":\"1\",\"desc\":\"denied\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Points the host settings at the local server's URL so the repository's request
            // reaches it.
            HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
            // The callback writes either complete or the failure message, so one assertion tells
            // the two outcomes apart and checks the message is the reply's desc.
            final String[] outcome = new String[1];
            DataSourceFactory.createCustomerRepository(RuntimeEnvironment.getApplication())
                    .updateCustomerType("C1", 1, new CompletionCallback() {
                        @Override
                        public void onComplete() {
                            outcome[0] = "complete";
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            outcome[0] = message;
                        }
                    });
            // Read right after the call, so the request and its callback are expected to finish
            // before updateCustomerType returns.
            assertEquals("denied", outcome[0]);
        } finally {
            // Stopped in finally so a failed assertion still frees the port.
            server.stop(0);
        }
    }
}
