/*
 * Checks that the home-page report fragment fetches its report over HTTP and fills its card from
 * the reply. Before each test a local JDK HttpServer starts, serving one fixed JSON report at
 * "/sales/report.do", and the host settings are pointed at it; after each test the server stops.
 * The test adds the fragment to a bare activity and idles the main looper until the title shows.
 * It then checks the request query and the three text views.
 */
package com.talnodex.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomePageReportFragmentTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so it is volatile to
     * make the write visible.
     */
    private volatile String query;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port on the loopback address. The real port is read
        // back below to build the host URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sales/report.do", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            reply(exchange, "{\"result\":\"0\",\"data\":{\"reportType\":\"visitReport\",\"reportName\":\"Visits\","
                    + "\"scopeOfStatistics\":\"Team\","
                    + "\"field1\":{\"name\":\"Plan\",\"value\":\"12\",\"valueType\":\"number\"},"
                    + "\"field2\":{\"name\":\"Last week\",\"value\":\"30\",\"valueType\":\"number\",\"trend\":\"1\"},"
                    + "\"field3\":{\"name\":\"Rate\",\"value\":\"40\",\"valueType\":\"percent\"}}}");
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Points both custom host entries at this server, so the fragment's request reaches it.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Sets the Content-Length from the UTF-8 byte count, not the character count, and closes the
     * body stream to end the exchange.
     */
    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void reportCardShowsTheReportTheServerReturns() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePageReportFragment fragment = HomePageReportFragment.newInstance("F_VISITS_STATIS");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView top = fragment.getView().findViewById(R.id.tv_top);
        // Waits up to 10 s, idling the main looper every 10 ms, until the top text reads "Visits",
        // because the reply arrives asynchronously.
        long deadline = System.currentTimeMillis() + 10000;
        while (!"Visits".contentEquals(top.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The fragment is created from "F_VISITS_STATIS" but must ask for the "visitReport" type
        // in its query.
        assertTrue(query.contains("visitReport"));
        assertEquals("Visits", top.getText().toString());
        // The bottom line is the statistics-scope label followed by the reply's scope "Team".
        assertEquals(activity.getString(R.string.tongjifanwei) + "Team",
                ((TextView) fragment.getView().findViewById(R.id.tv_bottom)).getText().toString());
        // The middle line begins with field2's value 30, not field1's 12 or field3's 40.
        assertTrue(((TextView) fragment.getView().findViewById(R.id.tv_middle)).getText().toString().startsWith("30"));
    }
}
