/*
 * Submits a new visit from AddVisitActivity to a local HTTP server and checks the request path and
 * body, the activity's result code, and that the schedule from the reply is stored in
 * ScheduleDataManager. The handler captures the request path and decoded body in posted and
 * answers with one plan schedule. That schedule's start and end are computed by the test, which
 * later queries exactly that range. The host store points at the server before the activity is
 * built, and the server is stopped after each test.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.mgm.R;
import com.talnodex.visit.schedule.ScheduleDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AddVisitActivityTest {

    private static final long HOUR = 3600000L;
    private HttpServer server;

    /**
     * server is still null if the test failed before creating it.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void submittedVisitIsStoredAsOwnPlanFromTheServerReply() throws Exception {
        // The saved login gives empCode e1, which is also the executor named in the reply.
        Map<String, String> login = new HashMap<>();
        login.put("uid", "u1");
        login.put("empCode", "e1");
        login.put("name", "Li");
        UserInfo.saveLoginResultData(login);
        // Three days ahead at local midnight plus 10 hours gives a start at 10:00; the reply's
        // visit ends one hour later.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 3);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long start = calendar.getTimeInMillis() + 10 * HOUR;
        // posted[0] holds the path and posted[1] the decoded body; an array lets the handler
        // lambda write them.
        final String[] posted = new String[2];
        // Port 0 lets the system pick a free port, which is read back for the host URL; a backlog
        // of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The "\\A" delimiter makes next() return the whole body as one token; next()
                // throws on an empty body.
                posted[1] = URLDecoder.decode(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), "UTF-8");
            }
            posted[0] = exchange.getRequestURI().getPath();
            byte[] body = ("{\"result\":\"0\",\"data\":{\"planSchedule\":[{\"scheduleId\":\"s9\",\"type\":\"1\","
                    + "\"name\":\"Acme\",\"status\":\"0\",\"isAllday\":\"0\",\"isRepeat\":\"0\",\"startTime\":" + start
                    + ",\"endTime\":" + (start + HOUR) + ",\"executor\":[{\"empCode\":\"e1\",\"status\":\"0\"}],"
                    + "\"selfSubDiv\":\"1\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Both custom hosts are set to the local server, so every request the screen sends goes
        // there.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);

        // cusCode "c1" is the value the captured body is later checked for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVisitActivity.class)
                .putExtra("type", 1).putExtra("cusCode", "c1").putExtra("cusName", "Acme");
        AddVisitActivity activity = Robolectric.buildActivity(AddVisitActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.top_right_text).performClick();

        // Polls for up to 10 s of real time, because the reply comes from the server's thread and
        // its handling is posted to the main looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(1005, shadowOf(activity).getResultCode());
        assertEquals("/sales/createVisit.do", posted[0]);
        assertTrue(posted[1], posted[1].contains("c1"));
        // The range queried is exactly the one in the reply, so its first id must be the reply's
        // "s9".
        assertEquals("s9", ScheduleDataManager.getInstance().getScheduleIdsInRange(start, start + HOUR).get(0));
    }
}
