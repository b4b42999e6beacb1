package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class ScheduleExecuteTest {

    @After
    public void clearTheFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void startingWorkOpensTheMeetingsWorkRecord() throws Exception {
        Activity detail = Agenda.meetingDetail(Agenda.open());
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        detail.findViewById(R.id.ll_oper2).performClick();
        Intent record = AppStart.nextIntent(detail, 5000);
        if (!PluginActivity.class.getName().equals(record.getComponent().getClassName())) {
            record = AppStart.nextIntent(detail, 5000); // after the first-use guide
        }
        assertEquals(PluginActivity.class.getName(), record.getComponent().getClassName());
        String url = record.getStringExtra("url");
        assertTrue(url, url.contains("templateType=meet&templateId=t_meet"));
    }
}
