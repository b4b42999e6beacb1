/*
 * Checks the order in which CustomerListActivity lists customers from the server. A local HTTP
 * server returns three records, two of which are also in topList. The list must show that pinned
 * pair first, the one with the larger createon ahead, and then the rest. The app's host setting
 * points at that server, and the main looper is idled while the response arrives.
 */
package com.talnodex.customer.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.deprecated._customernew.activity.CustomerListActivity;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.util.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyCustomerListFragmentTest {

    @Test
    public void customersFromTheServerAreListedPinnedFirstNewestAmongSameNames() throws Exception {
        // Closes the app's open databases, then opens the same file directly so that the
        // dictionary table exists.
        DbHelper.closeAll();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(ApiUrls.getDbName(), 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS v30_md_ent_dictionary (code TEXT, text TEXT, parentCode TEXT, order_num TEXT)");
        // Port 0 takes any free loopback port, read back below to build the host.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // C1 and C3 share the name Acme and are both pinned; C3's createon is larger
        // (1503000000000 against 1500000000000), and C2 has none.
        server.createContext("/sales/queryCustomerList.do", exchange -> reply(exchange, "{\"result\":\"0\",\"data\":{\"recordCount\":3,"
                + "\"records\":[{\"code\":\"C1\",\"name\":\"Acme\",\"name_py\":\"acme\",\"createon\":\"1500000000000\"},"
                + "{\"code\":\"C2\",\"name\":\"Bolt\",\"name_py\":\"bolt\"},"
                + "{\"code\":\"C3\",\"name\":\"Acme\",\"name_py\":\"acme\",\"createon\":\"1503000000000\"}],"
                + "\"topList\":[{\"code\":\"C1\",\"name\":\"Acme\",\"name_py\":\"acme\",\"createon\":\"1500000000000\"},"
                + "{\"code\":\"C3\",\"name\":\"Acme\",\"name_py\":\"acme\",\"createon\":\"1503000000000\"}]}}"));
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Sends both configurable hosts to this server.
            HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
            Activity activity = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
            // The ListView wraps its adapter in a HeaderViewListAdapter; unwrapping it means only
            // customers are counted, not header rows.
            ListAdapter list = ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.lv_customer_list))
                    .getAdapter()).getWrappedAdapter();
            // Polls up to 200 × 25 ms, about 5 s, idling the main looper each time so the posted
            // response reaches the list.
            for (int i = 0; i < 200 && list.getCount() < 3; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(3, list.getCount());
            // Trace: the pinned C1 and C3 come first, the newer C3 ahead, then the unpinned C2.
            assertEquals("C3", ((Customer) list.getItem(0)).getCode());
            assertEquals("C1", ((Customer) list.getItem(1)).getCode());
            assertEquals("C2", ((Customer) list.getItem(2)).getCode());
        } finally {
            // Stops at once, also when an assertion fails.
            server.stop(0);
        }
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        // The content length is the UTF-8 byte count, and closing the body stream ends the
        // exchange.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
