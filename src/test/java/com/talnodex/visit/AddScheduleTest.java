package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class AddScheduleTest {

    @Test
    public void addsATaskThroughTheQuickOperations() throws Exception {
        MainFragmentActivity main = Agenda.open();
        main.findViewById(R.id.iv_creat_schedule).performClick();
        Activity quick = AppStart.next(main);
        View item = Agenda.find(quick.getWindow().getDecorView(), "xinjianrenwu");
        while (item.getTag(R.id.data) == null) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity add = AppStart.next(quick);

        add.findViewById(R.id.top_right_text).performClick();
        assertEquals("renwubunengweikong", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.cet_title)).setText("Call Han Mei");
        add.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        assertTrue(sent, sent.contains("name=Call Han Mei") && sent.contains("type=2") && sent.contains("executor=[\"1001\"]"));
    }
}
