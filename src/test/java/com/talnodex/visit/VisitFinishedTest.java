package com.talnodex.visit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitFinishedTest {

    @Test
    public void aFinishedVisitShowsWhereItStartedAndEndedOffersNoStartAndOpensItsLocationReport() throws Exception {
        Activity list = Agenda.open();
        assertTrue(AppStart.await(() -> AppStart.texts(list).contains("Delivery check at Bolt Works"), 5000));
        Agenda.clickRow(list.getWindow().getDecorView(), "Delivery check at Bolt Works");
        Activity detail = AppStart.next(list);
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("jieshu"), 5000));
        List<String> texts = AppStart.texts(detail);
        AppStart.shot(detail, "visit-finished");
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("kaishi", "13:45 | 12 Century Avenue | julikehu35mi")));
        assertFalse(texts.toString(), texts.contains("kaishibaifang"));

        AppStart.tap(detail.findViewById(R.id.ll_visit_start_end_layout));
        Activity report = AppStart.next(detail);
        assertTrue(AppStart.await(() -> AppStart.texts(report).contains("kehu_Bolt Works"), 5000));
        assertTrue(AppStart.texts(report).toString(), AppStart.texts(report).containsAll(Arrays.asList(
                "kaishi_13:05 | 12 Century Avenue | jukehu40.0mi", "jieshu_13:45 | 12 Century Avenue | jukehu35.0mi")));
        AppStart.shot(report, "visit-location-report");
    }
}
