/*
 * These tests run StartOrEndVisitLocationActivity with a location set through system properties.
 * Confirming hands back the located point together with the schedule and flag passed in. A history
 * point posted on EventBus after a place tap becomes the confirmed one. A visit at a customer
 * uploads a draft and starts the visit against a loopback HTTP server, and the draft is stored
 * locally. CustomerDetail must survive Java serialization with its nested lists. The @After method
 * clears every property and stops the server so one test's location or host does not carry into
 * the next.
 */
package com.talnodex.visit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.visit.entity.ScheduleEntity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartOrEndVisitLocationActivityTest {

    /**
     * KEYS must name every property locateAt sets, so that clearLocation removes them all. A new
     * property in locateAt belongs here too.
     */
    private static final String[] KEYS = {"location.latitude", "location.longitude", "location.city", "place.1"};

    private HttpServer server;

    @After
    public void clearLocation() {
        for (String key : KEYS) {
            System.clearProperty(key);
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The place string is split on "|". The tests show its first field becomes the poi name. The
     * address is the location.city value followed by the second field, so "CityA" and "Road 8"
     * give "CityARoad 8".
     */
    private static void locateAt(String place) {
        UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.city", "CityA");
        System.setProperty("place.1", place);
    }

    @Test
    public void confirmHandsBackTheLocatedPointWithTheSchedule() {
        locateAt("Shop|Road 8|31.2305|121.4738|P|CityA|D|");
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setExeScheduleId("x1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartOrEndVisitLocationActivity.class)
                .putExtra("titleName", "start")
                .putExtra("param_start_or_end", true)
                .putExtra("scheduleentity", schedule);

        StartOrEndVisitLocationActivity activity = Robolectric.buildActivity(StartOrEndVisitLocationActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so the located place is in
        // place before the confirm tap.
        shadowOf(Looper.getMainLooper()).idle();
        // top_right_text acts as the confirm button. It finishes the screen with RESULT_OK and a
        // result intent.
        activity.findViewById(R.id.top_right_text).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        PointInfo point = result.getParcelableExtra("pointInfo");
        assertEquals("Shop", point.getPoiName());
        assertEquals("CityARoad 8", point.getAddress());
        // The start flag and the schedule passed in come back in the result unchanged, shown here
        // by the exeScheduleId x1 round trip.
        assertTrue(result.getBooleanExtra("param_start_or_end", false));
        assertEquals("x1", ((ScheduleEntity) result.getSerializableExtra("scheduleentity")).getExeScheduleId());
    }

    @Test
    public void aHistoryPositionPickedAfterTappingAPlaceIsTheOneConfirmed() {
        // The nearby search asks for the places named by its keyword string.
        locateAt("Tower xiezilou_ditie_yinxing_|Road 8|31.2305|121.4738|P|CityA|D|");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartOrEndVisitLocationActivity.class)
                .putExtra("titleName", "end")
                .putExtra("param_start_or_end", false);

        StartOrEndVisitLocationActivity activity = Robolectric.buildActivity(StartOrEndVisitLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView places = activity.findViewById(R.id.poi_listview);
        // The last row of the place list is tapped before the history point is posted, which is
        // the order the test name describes.
        places.getChildAt(places.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The history screen's row posts its point, as LocationFragment does when a user taps it.
        EventBus.getDefault().post(new Gson().fromJson("{\"lat\":\"31.2400\",\"lon\":\"121.5000\","
                + "\"locationDesc\":\"Old Street 3\",\"time\":\"09:40\"}", TrajectoryDetail.LocationPoint2.class));
        // This idle runs whatever main-thread work the posted event caused before the confirm tap
        // reads the chosen point.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.top_right_text).performClick();

        PointInfo point = shadowOf(activity).getResultIntent().getParcelableExtra("pointInfo");
        // The confirmed address is the city plus the history point's locationDesc, not the Road 8
        // from the located place.
        assertEquals("CityAOld Street 3", point.getAddress());
    }

    @Test
    public void visitAtCustomerStoresItsDraftAndStartsWithTheLocatedPoint() throws Exception {
        Map<String, String> login = new HashMap<>();
        login.put("uid", "u1");
        login.put("empCode", "e1");
        UserInfo.saveLoginResultData(login);
        SettingsStore.getInstance().setReportStartLocation(true);
        locateAt("Gate|Road 9|31.2305|121.4738|P|CityA|D|");
        // The same instant serves as both the start and the end time of the schedule the server
        // returns.
        final long now = System.currentTimeMillis();
        final String schedule = "{\"scheduleId\":\"s5\",\"exeScheduleId\":\"x5\",\"type\":\"1\",\"visitType\":\"1\","
                + "\"startTime\":" + now + ",\"endTime\":" + now + "}";
        // Each request path maps to its URL-decoded body, and a later request to the same path
        // replaces the earlier one.
        final Map<String, String> posted = new HashMap<>();
        // Port 0 lets the system choose a free port on the loopback address. It is read back when
        // the host string is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                // The "\\A" delimiter makes the whole body one token. An empty body has no token,
                // and hasNext then gives "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                posted.put(path, URLDecoder.decode(scanner.hasNext() ? scanner.next() : "", "UTF-8"));
            }
            // Each reply wraps its data in result "0". uploadScheduleDraft returns the schedule as
            // exeSchedule, scheduleDetail returns it as scheduleInfo, and every other path gets
            // null data.
            String data = path.endsWith("uploadScheduleDraft.do") ? "{\"exeSchedule\":" + schedule + "}"
                    : path.endsWith("scheduleDetail.do") ? "{\"scheduleInfo\":" + schedule + "}" : "null";
            byte[] body = ("{\"result\":\"0\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which can differ from the string length
            // for non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The host settings point both custom host entries at the local server, so the app's
        // requests reach the handler above.
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
        CustomerDetail customer = new CustomerDetail();
        customer.setCode("c1");
        customer.setName("Acme");
        customer.setAddress("Road 9");
        customer.setLocLatitude("31.2305");
        customer.setLocLongitude("121.4738");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartOrEndVisitLocationActivity.class)
                .putExtra("titleName", "start")
                .putExtra("param_start_or_end", true)
                .putExtra(StartOrEndVisitLocationActivity.Param_Extra, "customer_detail")
                .putExtra("customer_detail", (java.io.Serializable) customer);

        StartOrEndVisitLocationActivity activity = Robolectric.buildActivity(StartOrEndVisitLocationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.top_right_text).performClick();
        // The poll waits up to ten seconds for startVisit to arrive. Each round idles the main
        // looper so reply callbacks posted there can run and send the next request. After the
        // deadline, the assertions below fail with the posted map as their message.
        long deadline = System.currentTimeMillis() + 10000;
        while (!posted.containsKey("/sales/startVisit.do") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(posted.toString(), posted.get("/sales/uploadScheduleDraft.do").contains("custCode=c1"));
        String started = posted.get("/sales/startVisit.do");
        assertTrue(started, started.contains("exeScheduleId=x5"));
        // The visit start carries the located place's first field as its poiName.
        assertTrue(started, started.contains("\"poiName\":\"Gate\""));
        // Exactly one draft row must match x5 and c1. x5 came only from the server's schedule
        // reply, so the stored draft joins that reply with the customer.
        assertEquals(1, DatabaseManager.getInstance().getScheduleDraftDao().queryBuilder()
                .where(ScheduleDraftDao.Properties.ExeScheduleId.eq("x5"), ScheduleDraftDao.Properties.CustomCode.eq("c1")).list().size());
    }

    @Test
    public void customerWithContactsAndFollowersPassesAsSerializable() throws Exception {
        // Gson builds a customer with one contact and one follower.
        CustomerDetail customer = new Gson().fromJson("{\"code\":\"c1\",\"contactList\":[{\"name\":\"Li\"}],"
                + "\"followUp\":[{\"employeeCode\":\"e1\"}]}", CustomerDetail.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(customer);
        // The object is written to bytes and read back through standard Java serialization. A
        // nested element type that is not Serializable makes writeObject throw
        // NotSerializableException.
        CustomerDetail passed = (CustomerDetail) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Li", passed.getContactList().get(0).getName());
        assertEquals("e1", passed.getFollowUp().get(0).getEmployeeCode());
    }
}
