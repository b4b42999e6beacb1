package com.talnodex.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.ixnofen.location.LocationManager2;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.CacheStore;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;
import com.talnodex.location.locators.HcLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GeoManagerTest {

    @Test
    public void startReloadsTheStoredWorkTimeIntoTheLocationSettings() {
        Context context = SOSApplication.getAppContext();
        GeoManager geoManager = new GeoManager(context);

        CacheStore.saveAttendanceTime(context, "{\"startTime\":\"08:30\",\"endTime\":\"18:00\"}");
        geoManager.start("{}");
        assertEquals("08:30", LocationManager2.getInstance().getSchedulePolicy().getStartTime());

        CacheStore.saveAttendanceTime(context, "{\"startTime\":\"09:00\",\"endTime\":\"17:30\"}");
        geoManager.start("{}");
        assertEquals("09:00", LocationManager2.getInstance().getSchedulePolicy().getStartTime());
    }

    @Test
    public void reportedFixIsPostedToTheServer() throws Exception {
        final Map<String, String> posted = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                posted.put(exchange.getRequestURI().getPath(),
                        URLDecoder.decode(scanner.hasNext() ? scanner.next() : "", "UTF-8"));
            }
            byte[] body = "{\"result\":\"0\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
            Location fix = new Location("gps");
            fix.setLatitude(31.2305);
            fix.setLongitude(121.4738);

            LocationManager2.getInstance().report(new HcLocation(fix, 0), null, true);
            long deadline = System.currentTimeMillis() + 10000;
            while (!posted.containsKey("/sales/uploadLocation.do") && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            String body = posted.get("/sales/uploadLocation.do");
            assertNotNull(posted.toString(), body);
            assertTrue(body, body.contains("longitude=121.4738"));
            assertTrue(body, body.contains("stillTracking=1"));
        } finally {
            server.stop(0);
        }
    }
}
