package com.talnodex.customer.data.source;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerDetailLoadTest {

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sales/queryCustomerDetailInfo.do", exchange -> {
            String body = URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8");
            reply(exchange, body.contains("C100")
                    ? "{\"result\":\"0\",\"data\":{\"code\":\"C100\",\"name\":\"Acme\",\"address\":\"1 Main St\"}}"
                    : "{\"result\":\"1\",\"desc\":\"no such customer\"}");
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void detailScreenGetsTheCustomerOrTheServersMessage() {
        CustomerRepository repository = DataSourceFactory.createCustomerRepository(RuntimeEnvironment.getApplication());
        final Object[] got = new Object[2];
        SuccessCallback<CustomerDetail> callback = new SuccessCallback<CustomerDetail>() {
            @Override
            public void onSuccess(CustomerDetail detail) {
                got[0] = detail;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                got[1] = errorMsg;
            }
        };

        repository.loadCustomerDetail("C100", callback);
        CustomerDetail detail = (CustomerDetail) got[0];
        assertEquals("Acme", detail.getName());
        assertEquals("1 Main St", detail.getAddress());

        repository.loadCustomerDetail("C404", callback);
        assertEquals("no such customer", got[1]);
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
