/*
 * Delays today's occurrence of the meeting by fifteen minutes from its reminder and checks the
 * time update request, the agenda showing the delayed time today, and the next day keeping the
 * meeting's own time. The reminder activity is started directly with the meeting's entity, its
 * details filled in as a reminder would need them.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.CancelDialogActivity;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.work.model.WorkItem;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class ScheduleDelayTest {

    @Test
    public void delaysTodaysMeetingByFifteenMinutes() throws Exception {
        MainFragmentActivity main = Agenda.open();
        Activity detail = Agenda.meetingDetail(main);
        // The reminder of the meeting as the alarm service opens it for its creator, with the
        // stored details that the alarm's schedule list fills in.
        ScheduleEntity meeting = ScheduleDataManager.fillScheduleDetails("0", new ArrayList<>(Collections.singletonList(
                (ScheduleEntity) detail.getIntent().getSerializableExtra("param_key_entity")))).get(0);
        // The reminder gets the filled entity and a content text as extras, and cancelThis on it
        // opens the delay screen.
        Activity reminder = AppStart.open(new Intent(detail, CancelDialogActivity.class)
                .putExtra("param_key_entity", meeting)
                .putExtra("content", "huiyi"));
        reminder.findViewById(R.id.cancelThis).performClick();
        Activity delay = AppStart.next(reminder);
        ListView options = (ListView) delay.findViewById(R.id.listview);
        // The option at index 1 is the one the start-time check below expects to add 15 minutes.
        options.getChildAt(1).findViewById(R.id.delay_rb).performClick();
        delay.findViewById(R.id.top_right_text).performClick();
        AppStart.idle(300);
        // edit_this_tv applies the delay to this day only, which the next-day check below bears
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_this_tv).performClick();
        AppStart.await(() -> AppStart.server.lastReceived("sales/updateScheduleTime.do") != null, 5000);
        String sent = AppStart.server.lastReceived("sales/updateScheduleTime.do");
        // The new start is the old one plus 900000 ms, e.g. a start of 1000 is sent as
        // startTime=901000; the & on both sides keeps a longer number from matching.
        assertTrue(sent, sent.contains("&startTime=" + (meeting.getStartTime() + 15 * 60000L) + "&"));
        assertTrue(sent, sent.contains("upFlag=1"));
        new WorkItem(WorkItem.AGENDA, "", 0).navigate(main);
        Activity agenda = AppStart.next(main);
        // Formats the delayed start as HH:mm in the default time zone, as the agenda rows show
        // times.
        String delayed = new SimpleDateFormat("HH:mm").format(new Date(meeting.getStartTime() + 15 * 60000L));
        assertTrue(AppStart.texts(agenda).toString(), AppStart.await(() -> AppStart.texts(agenda).contains(delayed), 5000));
        // Its other days keep its own time.
        Agenda.tapNextDay(agenda.getWindow().getDecorView());
        String own = new SimpleDateFormat("HH:mm").format(new Date(meeting.getStartTime()));
        // Tomorrow's row must show the original time and not the delayed one.
        assertTrue(AppStart.texts(agenda).toString(), AppStart.await(() -> AppStart.texts(agenda).contains(own) && !AppStart.texts(agenda).contains(delayed), 5000));
    }
}
