/*
 * Searches customers by keyword and checks that a picked result lands in the search history. A
 * loopback HTTP server answers the fuzzy-search path with two matching customers and every other
 * path with result 1, counting each request. A login record for uid U1 is saved and the app's
 * hosts point at the server. The test then types Acme, fires the search action, waits for both
 * results, clicks the second one and polls SearchHistoryCache for it. Before stopping the server
 * it waits until no new request arrives, so the calls the click set off are still served.
 */
package com.talnodex.customer.list.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.customer.data.cache.SearchHistoryCache;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;
import com.talnodex.widget.searchbar.SearchBar;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerSearchActivityTest {

    @Test
    public void searchShowsTheMatchesAndAPickedOneGoesToTheHistory() throws Exception {
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Incremented on the server's threads, hence atomic; the final loop waits for it to stop
        // changing.
        final AtomicInteger requests = new AtomicInteger();
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Only the fuzzy-search path returns data; any other path gets result 1 with an empty
            // desc.
            reply(exchange, exchange.getRequestURI().getPath().equals("/sales/searchCustomerFuzzily.do")
                    ? "{\"result\":\"0\",\"data\":{\"customerCount\":2,\"customerRecords\":["
                    + "{\"id\":\"1\",\"code\":\"C1\",\"name\":\"Acme\"},{\"id\":\"2\",\"code\":\"C2\",\"name\":\"Acme East\"}]}}"
                    : "{\"result\":\"1\",\"desc\":\"\"}");
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
            CustomerSearchActivity activity = Robolectric.buildActivity(CustomerSearchActivity.class).setup().get();
            // The keyword field is child 1 of the SearchBar.
            EditText keyword = (EditText) ((SearchBar) activity.findViewById(R.id.sb_search)).getChildAt(1);
            keyword.setText("Acme");
            // Sends the keyboard's search action, which starts the query.
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

            ListView results = (ListView) activity.findViewById(R.id.lv_search_results);
            ListAdapter adapter = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
            // Up to 200 × 25 ms, with the main looper idled each time, until both matches are in
            // the unwrapped adapter.
            for (int i = 0; i < 200 && adapter.getCount() < 2; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, adapter.getCount());

            // Position 2 counts the ListView's header rows and must land on the second match, C2.
            results.performItemClick(null, 2, results.getAdapter().getItemId(2));
            List<CustomerRecord> history = SearchHistoryCache.getInstance().getHistory();
            // The history is polled, without idling the looper, for up to 5 s.
            for (int i = 0; i < 200 && history.isEmpty(); i++) {
                Thread.sleep(25);
                history = SearchHistoryCache.getInstance().getHistory();
            }
            assertEquals(1, history.size());
            assertEquals("C2", history.get(0).getCode());
            // Starting from -1, the loop exits only when a 300 ms wait with the looper idled adds
            // no request.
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
        // The header gets the UTF-8 byte length, and closing the body stream finishes the
        // exchange.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
