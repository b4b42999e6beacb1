package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.NewVisitLineActivity;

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
    public void choosesANearbyCustomerForANewRoute() throws Exception {
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        Activity list = VisitRouteEditTest.routes();
        Agenda.click(list.getWindow().getDecorView(), "xinjianxianlu");
        Activity choose = AppStart.next(list);
        assertTrue(AppStart.await(() -> AppStart.texts(choose).contains("Bolt Works"), 5000));
        assertNotNull(AppStart.server.lastReceived("sales/nearbyCustomers.do"));
        choose.findViewById(R.id.ll_customer_card).performClick();
        AppStart.idle(300);
        choose.findViewById(R.id.tv_confirm).performClick();
        Intent create = AppStart.nextIntent(choose, 5000);
        assertEquals(NewVisitLineActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }
}
