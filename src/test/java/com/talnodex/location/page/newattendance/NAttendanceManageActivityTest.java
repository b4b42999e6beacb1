package com.talnodex.location.page.newattendance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnodex.data.UserInfo;
import com.talnodex.host.enums.HostEnv;
import com.talnodex.host.setting.HostSettingStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NAttendanceManageActivityTest {

    private static final String[] KEYS = {"location.latitude", "location.longitude", "location.address", "location.name"};

    private HttpServer server;
    private volatile String upload;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sales/dayInfo.do", exchange -> reply(exchange, "{\"result\":\"0\",\"data\":{\"flag\":\"0\",\"isWhite\":\"0\","
                + "\"attendPhoto\":\"1\",\"configDistance\":\"200\",\"attendType\":0,"
                + "\"classInfo\":[{\"name\":\"Day\",\"flag\":\"0\",\"timeBucketCode\":\"T1\",\"info\":[{\"time\":\"09:00\"},{\"time\":\"18:00\"}]}],"
                + "\"configPoi\":[{\"lonlat\":\"121.4737,31.2304\",\"poiName\":\"Office\"}]}}"));
        server.createContext("/sales/upload.do", exchange -> {
            upload = URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8");
            reply(exchange, "{\"result\":\"0\",\"data\":{}}");
        });
        server.createContext("/", exchange -> reply(exchange, "{\"result\":\"0\",\"data\":0}"));
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HostSettingStore.getInstance().update(false, HostEnv.OFFICIAL, HostEnv.CUSTOM, host, HostEnv.CUSTOM, host);
        UserInfo.getUserInfo().setMapType("com.talnodex.sales.gaode");
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.address", "Road 1");
        System.setProperty("location.name", "Tower");
    }

    @After
    public void tearDown() {
        server.stop(0);
        for (String key : KEYS) {
            System.clearProperty(key);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void signInUploadsTheConfiguredLocationForTheDaysClass() throws Exception {
        final NAttendanceManageActivity activity = Robolectric.buildActivity(NAttendanceManageActivity.class).setup().get();
        idleUntil(() -> activity.getDayInfo() != null && ReflectionHelpers.<Boolean>getField(activity, "locationReady"));
        assertNotNull(activity.getDayInfo());

        activity.showAttendDialog(10, 0);
        activity.submitSignData();
        idleUntil(() -> upload != null);

        assertNotNull(upload);
        assertTrue(upload, upload.contains("flag=0"));
        assertTrue(upload, upload.contains("timeBucketCode=T1"));
        assertTrue(upload, upload.contains("address=Road 1"));
        assertTrue(upload, upload.contains("lat=31.2"));
        assertTrue(upload, upload.contains("lng=121.4"));
    }
}
