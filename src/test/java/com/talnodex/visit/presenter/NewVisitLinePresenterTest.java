/*
 * These tests drive NewVisitLinePresenter.saveRoute against a loopback HTTP server, over a
 * new-route screen opened with a stored one-item draft. When the server accepts, createRoute must
 * receive the customers in list order with orderIndex counted from 1. The screen must then finish
 * and the draft be emptied. When the server answers result "1", its desc must show as a toast and
 * the draft must stay. serve sets up the server and host, openWithADraft stores the draft and
 * opens the screen, and draftsLeft counts what remains.
 */
package com.talnodex.visit.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.factory.DataSourceFactory;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.visit.activity.NewVisitLineActivity;
import com.talnodex.visit.entity.CustomerVisitItem;
import com.talnodex.visit.entity.VisitRoute;
import com.talnodex.visit.remote.DualVisitDataApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewVisitLinePresenterTest {

    /**
     * Created by serve and stopped after each test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Only customerCode is set, which is all the posted body is checked for.
     */
    private static VisitRoute.RouteCustomer customer(String code) {
        VisitRoute.RouteCustomer customer = new VisitRoute.RouteCustomer();
        customer.customerCode = code;
        return customer;
    }

    /** Answers every request with the reply; posted, when given, gets the last path and body. */
    private void serve(final String reply, final String[] posted) throws Exception {
        // Port 0 lets the system choose a free port, read back when the host string is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // With posted null the body is not read, and only the reply is sent.
            if (posted != null) {
                try (InputStream in = exchange.getRequestBody()) {
                    // Every request overwrites both slots, so after several requests the array
                    // holds the last one's path and body.
                    posted[1] = URLDecoder.decode(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), "UTF-8");
                }
                posted[0] = exchange.getRequestURI().getPath();
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both custom host entries point at the local server, so the presenter's request reaches
        // this handler.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
    }

    /** Stores a one-customer draft and opens the new-route screen over it. */
    private static NewVisitLineActivity openWithADraft(DualVisitDataApi draft) {
        // The draft holds one item built from an empty Customer. Both callbacks ignore the
        // outcome, so a failed save shows up only in draftsLeft.
        draft.saveVisitRoutes(Collections.singletonList(new CustomerVisitItem(new Customer())), new CompletionCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVisitLineActivity.class)
                .putExtra("key_operation_type", 0x42);
        return Robolectric.buildActivity(NewVisitLineActivity.class, intent).setup().get();
    }

    private static int draftsLeft(DualVisitDataApi draft) {
        // A one-slot array lets the anonymous callback hand its list out of the method.
        final List<?>[] left = new List<?>[1];
        draft.queryVisitRoutes(new SuccessCallback<List<CustomerVisitItem>>() {
            @Override
            public void onSuccess(List<CustomerVisitItem> items) {
                left[0] = items;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        // The count is read right after the call, so the callback must already have run. If
        // onFailure ran instead, left[0] is null and size() throws.
        return left[0].size();
    }

    @Test
    public void createdRouteIsPostedInListOrderAndClearsTheDraft() throws Exception {
        final String[] posted = new String[2];
        // The reply is result "0" with data "r1".
        serve("{\"result\":\"0\",\"data\":\"r1\"}", posted);
        DualVisitDataApi draft = DataSourceFactory.createVisitRepository(RuntimeEnvironment.getApplication());
        NewVisitLineActivity activity = openWithADraft(draft);

        VisitRoute route = new VisitRoute();
        route.name = "North";
        route.refRouteCustomerList = new ArrayList<>();
        // c2 is added before c1, so an orderIndex of 1 for c2 shows list order is kept rather than
        // order by code.
        route.refRouteCustomerList.add(customer("c2"));
        route.refRouteCustomerList.add(customer("c1"));
        new NewVisitLinePresenter(activity).saveRoute(route, 0x42);

        long deadline = System.currentTimeMillis() + 10000;
        // The poll waits up to ten seconds for the screen to finish, idling the main looper each
        // round so the reply's callback can run.
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("/sales/createRoute.do", posted[0]);
        // posted[1] is the failure message, so a failed check prints the body that was sent.
        assertTrue(posted[1], activity.isFinishing());
        // Spaces are removed so the check does not depend on how the JSON is spaced.
        String body = posted[1].replace(" ", "");
        assertTrue(body, body.contains("\"customerCode\":\"c2\",\"orderIndex\":1"));
        // A successful create must leave no items in the stored draft.
        assertEquals(0, draftsLeft(draft));
    }

    @Test
    public void aRefusedRouteKeepsTheDraft() throws Exception {
        // Result "1" with desc "busy" is the refused reply, and no body is captured.
        serve("{\"result\":\"1\",\"desc\":\"busy\"}", null);
        DualVisitDataApi draft = DataSourceFactory.createVisitRepository(RuntimeEnvironment.getApplication());
        NewVisitLineActivity activity = openWithADraft(draft);

        VisitRoute route = new VisitRoute();
        route.name = "North";
        route.refRouteCustomerList = new ArrayList<>();
        route.refRouteCustomerList.add(customer("c1"));
        new NewVisitLinePresenter(activity).saveRoute(route, 0x42);

        long deadline = System.currentTimeMillis() + 10000;
        // The poll waits for the desc to show as the latest toast, up to ten seconds.
        while (!"busy".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        // The refused save must leave the one draft item in place.
        assertEquals(1, draftsLeft(draft));
    }
}
