package com.talnodex.userdefined.daily;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.WorkTiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DailyActivityTest {

    @Test
    public void theListShowsTheReportsAndARowOpensItsDetail() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        assertTrue(list instanceof DailyActivity);
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        List<String> texts = AppStart.texts(list);
        assertTrue(texts.toString(), texts.contains("Li Lei") && texts.contains("Visited two customers") && texts.contains("Wrote the offer"));

        WorkTiles.click(list, "Han Meimei");
        Activity detail = AppStart.next(list);
        assertTrue(detail instanceof DailyDetailActivity);
        AppStart.await(() -> AppStart.texts(detail).contains("Daily report"), 10000);
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Daily report"));
        assertTrue(AppStart.server.lastReceived("sales/logDetail.do").contains("detailId=l2"));
        assertTrue(((ViewGroup) detail.findViewById(R.id.webViewContainer)).getChildCount() > 0);
    }
}
