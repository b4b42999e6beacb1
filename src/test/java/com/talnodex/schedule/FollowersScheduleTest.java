package com.talnodex.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.view.impl.ScheduleQuickOperationActivity;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowersScheduleTest {

    @Test
    public void showsTheFollowedColleaguesAndTheFirstOnesSchedules() throws Exception {
        MainFragmentActivity main = Agenda.open();
        AppStart.tap(main.findViewById(R.id.iv_top_right));
        Activity followers = AppStart.next(main);
        assertTrue(AppStart.await(() -> AppStart.texts(followers).contains("Han..."), 5000));
        assertNotNull(AppStart.server.lastReceived("sales/followerEmployees.do"));
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/employeeRelatedSchedules.do")).contains("custCode=1002"), 5000));
        assertTrue(AppStart.texts(followers).toString(),
                AppStart.await(() -> AppStart.texts(followers).contains("Visit Acme Trading"), 5000));
        assertTrue(AppStart.texts(followers).contains("Quote for Bolt Works"));
        AppStart.shot(followers, "followers-schedule");

        AppStart.tap(followers.findViewById(R.id.iv_creat_schedule));
        assertEquals(ScheduleQuickOperationActivity.class.getName(), AppStart.nextIntent(followers, 3000).getComponent().getClassName());
    }
}
