package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class ScheduleCancelTest {

    @Test
    public void cancelsThisOccurrenceOfARepeatingSchedule() throws Exception {
        Activity detail = Agenda.meetingDetail(Agenda.open());
        detail.findViewById(R.id.top_right_text).performClick();
        AppStart.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_card_revoke).performClick();
        AppStart.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelThis).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/scheduleRevoke.do") != null, 5000);
        String sent = AppStart.server.lastReceived("sales/scheduleRevoke.do");
        assertTrue(sent, sent.contains("id=s1") && sent.contains("dealFlag=0"));
        assertTrue(AppStart.await(detail::isFinishing, 3000));
    }
}
