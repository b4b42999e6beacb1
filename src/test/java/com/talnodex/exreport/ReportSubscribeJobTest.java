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

    /** Subscribing to attendance statistics, the work track and the visit ranking adds their cards, which open their screens; a late employee is listed under the late status. */
    @Test
    public void subscribedReportsOpenFromTheirNewCards() throws Exception {
        MainFragmentActivity main = ReportJobsTest.reportTab();
        ListView list = main.findViewById(R.id.report_lsv);
        int cards = list.getCount();
        main.findViewById(R.id.imageview_subscribe).performClick();
        Activity subscribe = AppStart.next(main);
        AppStart.idle(500);
        LocationJobsTest.click(LocationJobsTest.withText(subscribe.getWindow().getDecorView(), "kaoqintongji"));
        AppStart.idle(500);
        LocationJobsTest.click(LocationJobsTest.withText(subscribe.getWindow().getDecorView(), "gongzuoguiji"));
        AppStart.idle(500);
        LocationJobsTest.click(LocationJobsTest.withText(subscribe.getWindow().getDecorView(), "baifangpaixingbang"));
        subscribe.findViewById(R.id.top_left_text).performClick();
        assertTrue(subscribe.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, subscribe.getClass()), shadowOf(subscribe).getResultCode(), null);
        AppStart.await(() -> list.getCount() == cards + 3, 5000);
        assertEquals(cards + 3, list.getCount());

        Activity attendance = ReportJobsTest.openCard(main, cards - 2);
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

        Activity track = ReportJobsTest.openCard(main, cards - 1);
        assertEquals(WorkTrackMapActivity.class, track.getClass());
        AppStart.await(() -> AppStart.texts(track).contains("Li Lei"), 5000);
        assertTrue(AppStart.server.lastReceived("report/workExecuteByDay.do").contains("workExecuteByDay"));
        track.finish();

        Activity rank = ReportJobsTest.openCard(main, cards);
        assertEquals(VisitRankChartActivity.class, rank.getClass());
        AppStart.await(() -> AppStart.texts(rank).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(rank).toString(), AppStart.texts(rank).containsAll(Arrays.asList("Li Lei", "Han Meimei")));
    }
}
