package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class VisitRouteCreateTest {

    @After
    public void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void createsARouteOfTwoNearbyCustomers() throws Exception {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        Activity list = VisitRouteEditTest.routes();
        Agenda.click(list.getWindow().getDecorView(), "xinjianxianlu");
        Activity create = AppStart.next(list);
        AppStart.idle(3000);
        System.out.println("CREATE " + create.getClass() + AppStart.texts(create));
        System.out.println("RECV " + AppStart.server.getReceived());
    }
}
