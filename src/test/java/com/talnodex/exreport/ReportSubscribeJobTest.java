package com.talnodex.exreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.exreport.view.workexecute.WorkExecuteItem;
import com.talnodex.exreport.view.workexecute.WorkTrackGalleryAdapter;
import com.talnodex.exreport.view.workexecute.WorkTrackMapActivity;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mapevent.MyMapView;
import com.mapbar.map.MapRenderer;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportJobsTest;
import com.talnodex.report.VisitRankChartActivity;
import com.talnodex.report.module.sign.SignManageChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportSubscribeJobTest {

    /** Attendance statistics and the visit ranking are cards of a manager's report tab; the work track's map lists the day's employees and opens a track; its card goes when it is unsubscribed and comes back at the end when subscribed again; a late employee is listed under the late status. */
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
        List<String> table = ReportJobsTest.showTable(attendance);
        assertTrue(table.toString(), table.containsAll(Arrays.asList("Li Lei", "08:55-18:05", "Han Meimei", "09:20-18:00 late")));
        ReportJobsTest.dragTableToItsLastColumn(attendance);
        AppStart.shot(attendance, "attendance-table-end");
        attendance.finish();

        Activity rank = ReportJobsTest.openCard(main, 7);
        assertEquals(VisitRankChartActivity.class, rank.getClass());
        AppStart.await(() -> AppStart.texts(rank).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(rank).toString(), AppStart.texts(rank).containsAll(Arrays.asList("Li Lei", "Han Meimei")));
        rank.finish();

        // The day's employees by status, the user first; the user's track opens and the map centres on its
        // first point (121.4737 E); an idle employee has no track.
        Activity track = ReportJobsTest.openCard(main, 1);
        assertEquals(WorkTrackMapActivity.class, track.getClass());
        Gallery gallery = track.findViewById(R.id.view_pager);
        assertTrue(AppStart.await(() -> gallery.isShown() && AppStart.server.lastReceived("report/workExecuteLocationTrackByDay.do") != null, 5000));
        assertTrue(AppStart.server.lastReceived("report/workExecuteByDay.do").contains("workExecuteByDay"));
        List<String> names = new ArrayList<>();
        for (WorkExecuteItem item : ((WorkTrackGalleryAdapter) gallery.getAdapter()).getItems()) {
            names.add(item.getEmployeeName());
        }
        assertEquals(Arrays.asList("Li Lei", "Wang Fang", "Han Meimei", "Zhao Qiang"), names);
        assertTrue(AppStart.server.lastReceived("report/workExecuteLocationTrackByDay.do").contains("1001"));
        View noTrack = track.findViewById(R.id.none_track);
        AppStart.await(() -> !noTrack.isShown(), 5000);
        AppStart.tap(track.findViewById(R.id.button_blue));
        assertTrue(AppStart.texts(track).toString(), noTrack.isShown() && AppStart.texts(track).containsAll(Arrays.asList("Han Meimei", "wugongzuozhixing")));
        AppStart.tap(track.findViewById(R.id.button_red));
        assertTrue(AppStart.texts(track).toString(), !noTrack.isShown() && AppStart.texts(track).contains("Li Lei"));
        MapRenderer map = ((MyMapView) track.findViewById(R.id.bmapView)).getMapRenderer();
        assertEquals(12147370, map.getWorldCenter().x, 1);
        float zoom = map.getZoomLevel();
        AppStart.tap(track.findViewById(R.id.btn_zoom_in));
        assertEquals(zoom + 1, map.getZoomLevel(), 0.01f);
        AppStart.tap(track.findViewById(R.id.btn_zoom_out));
        AppStart.tap(track.findViewById(R.id.btn_zoom_out));
        assertEquals(zoom - 1, map.getZoomLevel(), 0.01f);

        // A swipe on the name moves the gallery to the next employee and loads that track; the row's contact part opens the person.
        swipe(gallery.getSelectedView().findViewById(R.id.tv_name));
        assertTrue(AppStart.await(() -> AppStart.server.lastReceived("report/workExecuteLocationTrackByDay.do").contains("1003"), 5000));
        assertTrue(AppStart.texts(gallery.getSelectedView()).contains("Wang Fang"));
        AppStart.tap(gallery.getSelectedView().findViewById(R.id.contact));
        assertEquals(ContactInfoActivity.class.getName(), AppStart.nextIntent(track, 2000).getComponent().getClassName());

        // The on-leave segment shows its count beside its mark.
        View leave = track.findViewById(R.id.button_grey);
        AppStart.tap(leave);
        assertTrue(AppStart.texts(track).contains("Zhao Qiang"));
        assertTrue(ReflectionHelpers.getField(leave, "icon") != null && "1".equals(ReflectionHelpers.getField(leave, "label")));
        AppStart.shot(track, "work-track");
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

    /** Drags a view from near its right end to the window's left edge and holds it still before letting go, as a slow swipe. */
    public static void swipe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() * 0.9f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x - x * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_MOVE, 0, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, 0, y, 0));
        // The gallery settles by posting itself again at once; the clock is moved a frame between those runs.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
