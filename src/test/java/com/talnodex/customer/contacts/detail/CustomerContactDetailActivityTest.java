package com.talnodex.customer.contacts.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerContactDetailActivityTest {

    @Test
    public void contactDetailShowsTheContactTheServerReturns() throws Exception {
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AtomicInteger requests = new AtomicInteger();
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            reply(exchange, exchange.getRequestURI().getPath().equals("/sales/contactDetail.do")
                    ? "{\"result\":\"0\",\"data\":{\"contacts_id\":\"80021\",\"customer_code\":\"C100\",\"customer_name\":\"Acme\","
                    + "\"contactJson\":{\"fixedColumn\":{\"name\":\"Li Lei\",\"phone\":\"13800000000\"}}}}"
                    : "{\"result\":\"0\",\"data\":[]}");
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerContactDetailActivity.class)
                    .putExtra("contact_id", "80021");
            ActivityController<CustomerContactDetailActivity> controller =
                    Robolectric.buildActivity(CustomerContactDetailActivity.class, intent).setup();
            Activity activity = controller.get();
            TextView name = (TextView) activity.findViewById(R.id.tv_contact_name);
            for (int i = 0; i < 200 && !"Li Lei".contentEquals(name.getText()); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("Li Lei", name.getText().toString());
            controller.pause().stop();
            for (int seen = -1; seen != requests.get(); ) {
                seen = requests.get();
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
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
