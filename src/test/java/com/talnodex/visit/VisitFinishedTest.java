/*
 * Robolectric tests of where a visit was started and ended. The first opens a finished visit from
 * the agenda and checks its kaishi line and the absence of kaishibaifang. It then taps the
 * start-end row and checks the report, whose lines carry an underscore-joined prefix and distances
 * with one decimal place. The second starts VisitLocationReportActivity for a visit begun 90
 * seconds ago and checks that its running time stops changing once the activity is destroyed.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.VisitLocationReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitFinishedTest {

    @Test
    public void aFinishedVisitShowsWhereItStartedAndEndedOffersNoStartAndOpensItsLocationReport() throws Exception {
        Activity list = Agenda.open();
        // The list may fill after it opens, so the row is awaited before it is clicked.
        assertTrue(AppStart.await(() -> AppStart.texts(list).contains("Delivery check at Bolt Works"), 5000));
        Agenda.clickRow(list.getWindow().getDecorView(), "Delivery check at Bolt Works");
        Activity detail = AppStart.next(list);
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("jieshu"), 5000));
        List<String> texts = AppStart.texts(detail);
        AppStart.shot(detail, "visit-finished");
        // On the detail the end time 13:45 has its distance as a whole number, while the report
        // below shows 13:05 and 13:45 with one decimal.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("kaishi", "13:45 | 12 Century Avenue | julikehu35mi")));
        assertFalse(texts.toString(), texts.contains("kaishibaifang"));

        AppStart.tap(detail.findViewById(R.id.ll_visit_start_end_layout));
        Activity report = AppStart.next(detail);
        assertTrue(AppStart.await(() -> AppStart.texts(report).contains("kehu_Bolt Works"), 5000));
        assertTrue(AppStart.texts(report).toString(), AppStart.texts(report).containsAll(Arrays.asList(
                "kaishi_13:05 | 12 Century Avenue | jukehu40.0mi", "jieshu_13:45 | 12 Century Avenue | jukehu35.0mi")));
        AppStart.shot(report, "visit-location-report");
    }

    @Test
    public void theLocationReportOfAVisitInProgressStopsCountingOnceLeft() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The start is 90000 ms before now, so the time should read 00:01:30 and count up;
        // matching the prefix 00:01:3 allows up to nine more seconds of running.
        VisitLocationReportActivity.start(main, null, null, true, System.currentTimeMillis() - 90000);
        // start only fires the intent; the activity is built from that intent through a controller
        // so the test can drive its lifecycle.
        ActivityController<VisitLocationReportActivity> report = Robolectric.buildActivity(VisitLocationReportActivity.class,
                AppStart.nextIntent(main, 5000)).setup();
        TextView time = report.get().findViewById(R.id.time_tv);
        assertTrue(AppStart.await(() -> time.getText().toString().startsWith("00:01:3"), 5000));
        // Pause, stop and destroy run in that order, as on leaving the screen; the text is then
        // sampled and must be unchanged after 3000 ms of idle time.
        report.pause().stop().destroy();
        String shown = time.getText().toString();
        AppStart.idle(3000);
        assertEquals(shown, time.getText().toString());
    }
}
