package com.talnodex.userdefined.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.userdefined.WorkTiles;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    public void aReportIsWrittenFromATemplateThePickerLists() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        WorkTiles.click(list, "faqirizhi");
        Activity pick = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(pick).contains("Weekly report"), 10000);
        assertTrue(AppStart.texts(pick).toString(), AppStart.texts(pick).contains("Daily report"));
        assertTrue(AppStart.server.lastReceived("sales/templateList.do").contains("templateType=log"));

        Agenda.clickRow(pick.getWindow().getDecorView(), "Weekly report");
        Intent write = AppStart.nextIntent(pick, 5000);
        assertEquals(PluginActivity.class.getName(), write.getComponent().getClassName());
        assertTrue(write.getStringExtra("url"), write.getStringExtra("url").contains("t_week"));
    }

    @Test
    public void aCommentWrittenOnAReportIsListedUnderItsComments() throws Exception {
        Activity list = WorkTiles.open("rizhi");
        AppStart.await(() -> AppStart.texts(list).contains("Han Meimei"), 10000);
        WorkTiles.click(list, "Han Meimei");
        Activity detail = AppStart.next(list);
        AppStart.await(() -> AppStart.texts(detail).contains("Good progress, keep it up"), 10000);
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Wang Fang"));

        EditText input = AppStart.find(detail.findViewById(R.id.bottom_input_fragment), EditText.class);
        input.setText("Please add the customer names");
        WorkTiles.click(detail, "send");
        AppStart.await(() -> AppStart.texts(detail).contains("Please add the customer names"), 10000);
        AppStart.shot(detail, "daily-comment");
        assertNotNull(AppStart.server.lastReceived("sales/codeCommentReply.do"));
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Please add the customer names"));
    }
}
