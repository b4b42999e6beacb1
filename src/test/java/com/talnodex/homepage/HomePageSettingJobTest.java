package com.talnodex.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.homepage.addsubscription.AddSubscriptionActivity;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomePageSettingJobTest {

    /** The home page setting lists the subscribed reports, adds the preset ones not yet subscribed and saves all. */
    @Test
    public void addedReportsAreSaved() throws Exception {
        MainFragmentActivity main = AppStart.start();
        main.findViewById(R.id.tv_setting).performClick();
        Activity setting = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(setting).toString().contains("Visit report"), 5000);
        assertTrue(AppStart.texts(setting).toString(), AppStart.texts(setting).toString().contains("New customers"));

        ViewGroup parts = (ViewGroup) ((ViewGroup) setting.findViewById(android.R.id.content)).getChildAt(0);
        parts.getChildAt(1).performClick();
        Activity add = AppStart.next(setting);
        assertEquals(AddSubscriptionActivity.class, add.getClass());
        AppStart.await(() -> AppStart.texts(add).contains("All customers"), 5000);
        LocationJobsTest.click(LocationJobsTest.withText(add.getWindow().getDecorView(), "quanbu"));
        add.findViewById(R.id.tv_confirm).performClick();
        assertTrue(add.isFinishing());
        shadowOf(setting).receiveResult(new Intent(setting, AddSubscriptionActivity.class), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(AppStart.texts(setting).toString(), AppStart.texts(setting).toString().contains("All customers"));

        LocationJobsTest.click(LocationJobsTest.withText(setting.getWindow().getDecorView(), "baocun"));
        AppStart.await(() -> AppStart.server.lastReceived("sales/template/saveSetting.do") != null, 5000);
        String saved = AppStart.server.lastReceived("sales/template/saveSetting.do");
        assertNotNull(saved);
        String reports = URLDecoder.decode(saved, "UTF-8");
        assertTrue(reports, reports.contains("F_VISITS_STATIS") && reports.contains("F_NEW_CUSTOMER") && reports.contains("F_CUSTOMER_ALL"));
    }
}
