package com.talnodex.report.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.location.LocationJobsTest;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportJobsTest;
import com.talnodex.report.empmap.EmpMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TrajectoryJobTest {

    /** Trajectory card, employee map, an employee's month of trajectories, then one day's points. */
    @Test
    public void employeeMapLeadsToTheHistoryAndADaysTrajectory() throws Exception {
        MainFragmentActivity main = ReportJobsTest.reportTab();
        Activity trajectory = ReportJobsTest.openCard(main, 9);
        AppStart.idle(2000);
        trajectory.findViewById(R.id.rl_to_map).performClick();
        Activity map = AppStart.next(trajectory);
        assertEquals(EmpMapActivity.class, map.getClass());
        AppStart.await(() -> AppStart.texts(map).contains("Han Meimei"), 5000);
        assertTrue(AppStart.texts(map).containsAll(Arrays.asList("Li Lei", "Han Meimei")));

        View row = LocationJobsTest.withText(map.getWindow().getDecorView(), "Li Lei");
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        Activity history = AppStart.next(map);
        assertEquals(PersonTracHistoryActivity.class, history.getClass());
        AppStart.await(() -> AppStart.texts(history).contains("12月15日"), 5000);
        List<String> days = AppStart.texts(history);
        assertTrue(days.toString(), days.containsAll(Arrays.asList("12月14日", "3.2", "12月15日", "1.5")));
        assertTrue(AppStart.server.lastReceived("report/employeeHistoryTrajectory.do").contains("employeeCode=1001"));

        LocationJobsTest.click(LocationJobsTest.withText(history.getWindow().getDecorView(), "12月15日"));
        Activity day = AppStart.next(history);
        assertEquals(EmpTrajDetailActivity.class, day.getClass());
        AppStart.await(() -> AppStart.texts(day).contains("Road 2"), 5000);
        List<String> points = AppStart.texts(day);
        assertTrue(points.toString(), points.containsAll(Arrays.asList("09:00", "Road 1", "10:00", "Road 2", "Li Lei(2026-12-15)")));
        assertTrue(AppStart.server.lastReceived("report/employeeTrajectory.do").contains("day=2026-12-15"));
    }
}
