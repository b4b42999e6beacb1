/*
 * Drives one Robolectric run through the trajectory report, from the report tab to the employee
 * map, its sheets, an employee's month history and one day's detail, checking shown texts,
 * launched intents and the requests recorded by AppStart.server. Each screen is taken from the one
 * before with AppStart.next, so the steps depend on their order and on the map's list staying in
 * place after later screens finish. toDecember2026 and step move the history through months by its
 * arrows. After each tap they wait until the month's request has been received and the loading
 * dialog has closed.
 */
package com.talnodex.report.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.customer.CustomerScreens;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportJobsTest;
import com.talnodex.report.entity.location.TrajectoryDetail;
import com.talnodex.report.empmap.EmpMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrajectoryJobTest {

    /** Trajectory card, employee map, an employee's month of trajectories (the month stepped back and forth), then one day's points and its stay and offline times. */
    @Test
    public void employeeMapLeadsToTheHistoryAndADaysTrajectory() throws Exception {
        MainFragmentActivity main = ReportJobsTest.reportTab();
        // openCard is given position 9, which here opens the trajectory screen; the 2000 ms idle
        // lets it load before the map button is tapped.
        Activity trajectory = ReportJobsTest.openCard(main, 9);
        AppStart.idle(2000);
        trajectory.findViewById(R.id.rl_to_map).performClick();
        Activity map = AppStart.next(trajectory);
        assertEquals(EmpMapActivity.class, map.getClass());
        // Rows fill in after the map screen starts, so the test waits for a name before asserting
        // on the list.
        AppStart.await(() -> AppStart.texts(map).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(map).containsAll(Arrays.asList("Li Lei", "Han Meimei")));

        // The not-working employees are listed on the third sheet; a row opens that employee's history.
        AppStart.tap(map.findViewById(R.id.ll_sheet3));
        // The matching TextView sits two levels inside its row, so climbing two parents gives the
        // whole row, whose texts and phone button are used next.
        View wang = (View) LocationJobsTest.withText(map.getWindow().getDecorView(), "Wang Fang").getParent().getParent();
        List<String> idle = AppStart.texts(wang);
        assertTrue(idle.toString(), idle.containsAll(Arrays.asList("Service", "emp_location_nowork_location_not_start")));
        assertTrue(AppStart.texts(map).contains("emp_location_nowork_location_not_today"));
        // A record whose employee is not among the contacts still shows its own name.
        assertTrue(AppStart.texts(map).contains("Zhou Min"));
        AppStart.idle(500);
        AppStart.shot(map, "emp-map-not-working");
        CustomerScreens.drain(map);
        AppStart.tap(wang);
        // The row's tap is checked only as an intent naming the history class, without creating
        // that screen.
        assertEquals(PersonTracHistoryActivity.class.getName(), AppStart.nextIntent(map, 2000).getComponent().getClassName());
        // Without the call permission the phone button opens the dialer instead of calling.
        AppStart.tap(wang.findViewById(R.id.ib_phone));
        assertEquals(Intent.ACTION_DIAL, AppStart.nextIntent(map, 2000).getAction());
        // Back on the first sheet, whose list holds the Li Lei and Han Meimei rows clicked below.
        AppStart.tap(map.findViewById(R.id.ll_sheet1));

        View row = LocationJobsTest.withText(map.getWindow().getDecorView(), "Li Lei");
        ListView list = (ListView) row.getParent();
        // performItemClick needs the adapter position, not the child index: the index among
        // visible children plus the first visible position gives it, e.g. child 1 with first
        // visible 3 is position 4.
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        Activity history = AppStart.next(map);
        assertEquals(PersonTracHistoryActivity.class, history.getClass());

        // The current month is the last one; the data's month is reached by the arrows.
        TextView title = history.findViewById(R.id.top_activity_name);
        AppStart.tap(history.findViewById(R.id.tv_nextmonth));
        // On the current month the next arrow does not advance; it shows a toast and the title
        // stays on that month, shown as Calendar.MONTH plus one because Calendar months start at
        // 0.
        assertEquals("yijingshizuihouyigeyuele", ShadowToast.getTextOfLatestToast());
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "yuelishiguiji", title.getText().toString());
        toDecember2026(history);
        AppStart.await(() -> AppStart.texts(history).contains("1.5"), 5000);
        List<String> days = AppStart.texts(history);
        assertTrue(days.toString(), days.containsAll(Arrays.asList("3.2", "1.5")));
        // The history request must carry the tapped employee's code; only the last received
        // request is read.
        assertTrue(AppStart.server.lastReceived("report/employeeHistoryTrajectory.do").contains("employeeCode=1001"));
        Rect header = new Rect();
        Rect counts = new Rect();
        history.findViewById(R.id.ll_container).getGlobalVisibleRect(header);
        history.findViewById(R.id.ll_toolbar).getGlobalVisibleRect(counts);
        // The toolbar holding the day counts must lie wholly inside the header container, both
        // measured in on-screen coordinates.
        assertTrue(counts + " outside " + header, header.contains(counts));
        AppStart.shot(history, "trajectory-history");

        LocationJobsTest.tap(LocationJobsTest.withText(history.getWindow().getDecorView(), "1.5"));
        Activity day = AppStart.next(history);
        assertEquals(EmpTrajDetailActivity.class, day.getClass());
        AppStart.await(() -> AppStart.texts(day).contains("Road 2"), 5000);
        List<String> points = AppStart.texts(day);
        assertTrue(points.toString(), points.containsAll(Arrays.asList("09:00", "Road 1", "10:00", "Road 2", "Li Lei(2026-12-15)")));
        // The detail request must name the tapped day's date.
        assertTrue(AppStart.server.lastReceived("report/employeeTrajectory.do").contains("day=2026-12-15"));
        // The day's stay and offline times are read as the minutes the server gives.
        TextView summary = day.findViewById(R.id.tv_trajsummary);
        assertTrue(summary.isShown() && summary.getWidth() > 0);
        assertEquals("3.2，停留1xiaoshi0fenzhong，失联15fenzhong", summary.getText().toString());
        AppStart.shot(day, "trajectory-day");
        // Both of the day's items keep their marker where the trajectory is, as a step out shows.
        MapView dayMap = (MapView) ((ViewGroup) day.findViewById(R.id.map_view)).getChildAt(0);
        // getMapScreenMarkers counts markers within the current view, so the camera is first set
        // to zoom 13 before two are expected.
        dayMap.getMap().moveCamera(CameraUpdateFactory.zoomTo(13));
        assertEquals(2, dayMap.getMap().getMapScreenMarkers().size());
        // The same day picked again keeps its points' order.
        LocationFragment located = null;
        // Keeps the last LocationFragment among the activity's fragments; if there is none,
        // located stays null and the next line fails.
        for (Fragment page : ((FragmentActivity) day).getSupportFragmentManager().getFragments()) {
            located = page instanceof LocationFragment ? (LocationFragment) page : located;
        }
        ListView rows = located.getView().findViewById(R.id.listview);
        Object first = rows.getAdapter().getItem(0);
        // The fragment's own details argument is picked again, and assertSame checks that the
        // adapter's first item is still the same object.
        located.onLocationPicked((TrajectoryDetail) located.getArguments().getSerializable("details"), 0, 0);
        assertSame(first, rows.getAdapter().getItem(0));

        // Han Meimei's month and day are her own.
        day.finish();
        // Finishing both screens returns to the map, whose list and rows found earlier are reused.
        history.finish();
        View han = LocationJobsTest.withText(map.getWindow().getDecorView(), "Han Meimei");
        // The row must be laid out and visible before the same position arithmetic is used to
        // click it.
        assertTrue(han.isShown() && han.getHeight() > 0);
        list.performItemClick(han, list.indexOfChild(han) + list.getFirstVisiblePosition(), 0);
        Activity hers = AppStart.next(map);
        toDecember2026(hers);
        AppStart.await(() -> AppStart.texts(hers).contains("2.7"), 5000);
        // Her month must show her own values, lack Li Lei's 3.2, and count_day2 must read 2.
        assertTrue(AppStart.texts(hers).toString(), AppStart.texts(hers).containsAll(Arrays.asList("2.4", "2.7"))
                && !AppStart.texts(hers).contains("3.2") && "2".contentEquals(((TextView) hers.findViewById(R.id.count_day2)).getText()));
        LocationJobsTest.tap(LocationJobsTest.withText(hers.getWindow().getDecorView(), "2.7"));
        Activity herDay = AppStart.next(hers);
        AppStart.await(() -> AppStart.texts(herDay).contains("Road 3"), 5000);
        assertTrue(AppStart.texts(herDay).toString(), AppStart.texts(herDay).contains("Han Meimei(2026-12-15)"));
        assertEquals("2.7，停留45fenzhong，失联2xiaoshi0fenzhong", ((TextView) herDay.findViewById(R.id.tv_trajsummary)).getText().toString());
    }

    /**
     * Steps a history back by its arrow to November 2026, a month with no trajectory that reads as an empty one, then on
     * to December 2026, the data's month; each month's load is awaited before the next tap.
     */
    private static void toDecember2026(Activity history) {
        // Waits up to 15 s for the first month's loading dialog to close so that the first tap
        // does not land during a load.
        assertTrue(AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        Calendar month = Calendar.getInstance();
        // Months are compared as year times 12 plus month, and at least one step back is always
        // taken; e.g. from March 2027 it steps to February, January, December 2026 and stops at
        // November 2026 (2026*12+10).
        do {
            month.add(Calendar.MONTH, -1);
            step(history, R.id.tv_premonth, month);
        } while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) > 2026 * 12 + Calendar.NOVEMBER);
        // November has no trajectory, so the first count reads 0.
        assertEquals("0", ((TextView) history.findViewById(R.id.count_day1)).getText().toString());
        // One step forward reaches December 2026, the data's month.
        month.add(Calendar.MONTH, 1);
        step(history, R.id.tv_nextmonth, month);
    }

    /**
     * The caller moves month to the expected month before calling; the check waits up to 15 s for
     * a history request with that month in yyyy-MM form, e.g. month=2026-11, and for no loading
     * dialog showing.
     */
    private static void step(Activity history, int arrow, Calendar month) {
        AppStart.tap(history.findViewById(arrow));
        assertEquals((month.get(Calendar.MONTH) + 1) + "yuelishiguiji", ((TextView) history.findViewById(R.id.top_activity_name)).getText().toString());
        String asked = "month=" + new SimpleDateFormat("yyyy-MM").format(month.getTime());
        assertTrue(asked, AppStart.await(() -> AppStart.server.lastReceived("report/employeeHistoryTrajectory.do").contains(asked)
                && !ShadowDialog.getLatestDialog().isShowing(), 15000));
    }
}
