package com.talnodex.exreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.exreport.view.workexecute.WorkTrackMapActivity;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportJobsTest;
import com.talnodex.report.VisitRankChartActivity;
import com.talnodex.report.module.sign.SignManageChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportSubscribeJobTest {

    /** Attendance statistics and the visit ranking are cards of a manager's report tab; the work track's card goes when it is unsubscribed and comes back at the end when subscribed again; a late employee is listed under the late status. */
    @Test
    public void subscribedReportsOpenFromTheirNewCards() throws Exception {
        MainFragmentActivity main = ReportJobsTest.reportTab();
        ListView list = main.findViewById(R.id.report_lsv);
        int cards = list.getCount();

        Activity attendance = ReportJobsTest.openCard(main, 4);
        assertEquals(SignManageChartActivity.class, attendance.getClass());
        AppStart.idle(2000);
        List<String> texts = AppStart.texts(attendance);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("chidao | 1ren", "zhengchangchuqin | 1ren")));
        LocationJobsTest.click(LocationJobsTest.withText(attendance.getWindow().getDecorView(), "chidao | 1ren"));
        Activity late = AppStart.next(attendance);
        AppStart.await(() -> AppStart.texts(late).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(late).toString(), AppStart.texts(late).contains("Han Meimei"));
        late.finish();
        attendance.finish();

        Activity rank = ReportJobsTest.openCard(main, 7);
        assertEquals(VisitRankChartActivity.class, rank.getClass());
        AppStart.await(() -> AppStart.texts(rank).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(rank).toString(), AppStart.texts(rank).containsAll(Arrays.asList("Li Lei", "Han Meimei")));
        rank.finish();

        Activity track = ReportJobsTest.openCard(main, 1);
        assertEquals(WorkTrackMapActivity.class, track.getClass());
        AppStart.await(() -> AppStart.texts(track).contains("Li Lei"), 5000);
        assertTrue(AppStart.server.lastReceived("report/workExecuteByDay.do").contains("workExecuteByDay"));
        track.finish();

        // Unsubscribing the work track takes its card away; subscribing to it again adds it at the end.
        for (int change = -1; change <= 0; change++) {
            main.findViewById(R.id.imageview_subscribe).performClick();
            Activity subscribe = AppStart.next(main);
            AppStart.idle(500);
            LocationJobsTest.click(LocationJobsTest.withText(subscribe.getWindow().getDecorView(), "gongzuoguiji"));
            subscribe.findViewById(R.id.top_left_text).performClick();
            assertTrue(subscribe.isFinishing());
            shadowOf(main).receiveResult(new Intent(main, subscribe.getClass()), shadowOf(subscribe).getResultCode(), null);
            int expected = cards + change;
            AppStart.await(() -> list.getCount() == expected, 5000);
            assertEquals(expected, list.getCount());
        }
        assertEquals(WorkTrackMapActivity.class, ReportJobsTest.openCard(main, cards - 3).getClass());
    }
}
