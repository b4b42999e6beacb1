/*
 * Tests HomePageFragment against a JDK HttpServer on the loopback address, which answers two
 * endpoints with fixed JSON. setUp starts that server on a free port, stores a login result and
 * points HostSettingStore at the server; tearDown stops the server after each test. The first test
 * syncs the setting through SubscriptionSyncTask into the fragment's own repository before
 * attaching the fragment, then waits for the work grid. The second attaches the fragment with no
 * sync and posts a server-state event.
 */
package com.talnodex.homepage.homepagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.homepage.data.cache.SubscriptionSyncTask;
import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.homepagelist.adapter.HomepageListAdapter;
import com.talnodex.homepage.homepagelist.adapter.WorkGridAdapter;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.sync.SyncListener;
import com.talnodex.work.model.WorkItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomePageFragmentTest {

    /**
     * Each test gets a fresh server, created in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back below to build the host; a backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Three modules, each with an isValid flag and an index; one of them has isValid "0", and
        // the first test expects two grid items.
        server.createContext("/sales/template/getSetting.do", exchange -> reply(exchange, "{\"result\":\"0\",\"data\":{\"reports\":[],\"cards\":[],\"modules\":["
                + "{\"code\":\"M_APPROVAL\",\"name\":\"approval\",\"isValid\":\"1\",\"index\":2},"
                + "{\"code\":\"M_PROJECT\",\"name\":\"project\",\"isValid\":\"0\",\"index\":1},"
                + "{\"code\":\"M_ATTENDANCE\",\"name\":\"attendance\",\"isValid\":\"1\",\"index\":1}]}}"));
        // The selections endpoint wraps the same three modules, in another order, in a
        // "selections" array inside "data".
        server.createContext("/sales/template/getModuleSelections.do", exchange -> reply(exchange, "{\"result\":\"0\",\"data\":[{\"selections\":["
                + "{\"code\":\"M_ATTENDANCE\",\"name\":\"attendance\",\"isValid\":\"1\",\"index\":1},"
                + "{\"code\":\"M_APPROVAL\",\"name\":\"approval\",\"isValid\":\"1\",\"index\":2},"
                + "{\"code\":\"M_PROJECT\",\"name\":\"project\",\"isValid\":\"0\",\"index\":1}]}]}"));
        server.start();
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The host ends in a slash and is given for both CUSTOM slots.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The length header is the UTF-8 byte count, not the character count; closing the body
        // stream in try-with-resources ends the exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void homePageListsTheVisibleWorkItemsOfTheSyncedSetting() throws Exception {
        HomePageFragment fragment = new HomePageFragment();
        // Injection fills fragment.repo; the test takes that SubscriptionLoader's repository, so
        // the sync task writes where the fragment later reads.
        SOSApplication.getInstance().inject(fragment);
        HomePageRepository repository = ((SubscriptionLoader) fragment.repo).repository;
        // The latch counts down whether or not the sync succeeded, so the await proves only that
        // the task ended within 10 seconds.
        final CountDownLatch synced = new CountDownLatch(1);
        SubscriptionSyncTask task = new SubscriptionSyncTask(RuntimeEnvironment.getApplication(), "HOME_PAGE_SUBSCRIBED_LIST_TASK", repository);
        task.setSyncListener(new SyncListener() {
            @Override
            public void finishTask(boolean success, String tag) {
                synced.countDown();
            }
        });
        // run() is called on the test thread itself.
        task.run();
        assertTrue(synced.await(10, TimeUnit.SECONDS));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before the next line runs, so its adapter exists to be
        // read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WorkGridAdapter grid = ReflectionHelpers.getField(fragment, "workAdapter");
        long deadline = System.currentTimeMillis() + 10000;
        // Robolectric's main looper is paused, so each pass idles it to run posted work, and the
        // sleep gives other threads time; the loop stops once the grid has data or 10 seconds have
        // passed.
        while (grid.getData().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<WorkItem> items = grid.getData();
        // Two items in a fixed order: R.string.kaoqin first, then R.string.shenpi.
        assertEquals(2, items.size());
        assertEquals(StringResources.getString(R.string.kaoqin), items.get(0).getName());
        assertEquals(StringResources.getString(R.string.shenpi), items.get(1).getName());
    }

    @Test
    public void subscriptionOutageBeforeAnyCardsShowsThePlaceholder() {
        // No sync runs here, so the fragment has no cards when the event arrives.
        HomePageFragment fragment = new HomePageFragment();
        SOSApplication.getInstance().inject(fragment);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The handler is called directly with M_HOMEPAGE_SUBSCRIBE and code -902.
        fragment.onEventMainThread(new ServerStateEvent("M_HOMEPAGE_SUBSCRIBE", -902));

        List<HomeCardItem> shown = ((HomepageListAdapter) ReflectionHelpers.getField(fragment, "subscriptionAdapter")).getData();
        // The subscription adapter then holds one item, of type 1005.
        assertEquals(1, shown.size());
        assertEquals(1005, shown.get(0).getItemType());
    }
}
