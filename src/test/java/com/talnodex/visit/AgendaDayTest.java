/*
 * Drives the agenda's day list and one schedule's detail through the running app: the visit tab is
 * opened, each of today's schedules must show as a short row, the meeting's detail is opened and
 * checked, and a comment is posted from it. Checks rest on the texts gathered from a window and on
 * the requests the test server received, read back through AppStart.server.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The qualifiers set a 400 by 1600 dp screen, and native graphics mode gives real layout, which
 * the row-height bounds and the screenshots below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgendaDayTest {

    @Test
    public void dayListShowsTodaysSchedulesAndTheDetailOfOne() throws Exception {
        // Agenda.open returns only once today's list holds the to-do text, so the lookups below
        // find loaded rows.
        MainFragmentActivity main = Agenda.open();
        List<String> day = AppStart.texts(main);
        assertTrue(day.toString(), day.contains("Weekly sales meeting"));
        assertTrue(day.toString(), day.contains("Send the spring price list"));
        for (String name : Arrays.asList("Weekly sales meeting", "Visit Acme Trading", "Stock check at Acme Trading", "Delivery check at Bolt Works", "Send the spring price list")) {
            // The row is taken as the title's direct parent, so the height bound measures the item
            // layout around that title and a row collapsed to zero fails.
            View row = (View) Agenda.find(main.getWindow().getDecorView(), name).getParent();
            assertTrue(name, row.isShown() && row.getHeight() > 0 && row.getHeight() < 200);
        }

        Activity detail = Agenda.meetingDetail(main);
        List<String> texts = AppStart.texts(detail);
        AppStart.shot(detail, "meeting-detail");
        assertTrue(texts.toString(), texts.contains("Weekly sales meeting"));
        assertTrue(texts.toString(), texts.contains("Room 5, Pine Road 8"));
        // Checked on the joined list string, so the two names also count when they sit inside a
        // longer text.
        assertTrue(texts.toString(), texts.toString().contains("Li Lei, Han Meimei"));
        View record = Agenda.find(detail.getWindow().getDecorView(), "Li Lei created the schedule");
        // The record's grandparent is the one bounded below 200 px, which keeps each history entry
        // compact.
        assertTrue(record.isShown() && record.getHeight() > 0 && ((View) record.getParent().getParent()).getHeight() < 200);
        // The pause lets the comment list request go out before its pageSize parameter is checked.
        AppStart.idle(500);
        assertTrue(AppStart.server.lastReceived("sales/scheduleCommentList.do").contains("pageSize="));
        // The latest dialog is null when none was ever shown; either way the comment-load failure
        // text must not be on it.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert == null || !AppStart.texts(alert.getWindow().getDecorView()).contains("load_comment_fail"));

        View input = detail.findViewById(R.id.bottom_input_fragment);
        // The bottom input holds one EditText and one Button, found by type.
        AppStart.find(input, EditText.class).setText("Bring the March figures");
        AppStart.tap(AppStart.find(input, Button.class));
        // The new comment must appear in the detail within 5 s.
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("Bring the March figures"), 5000));
        // The comment header then reads as the count-of-one text.
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("schedule_comment_with_count1"));
        assertTrue(AppStart.server.lastReceived("sales/scheduleCommentReply.do") != null);
        Dialog last = ShadowDialog.getLatestDialog();
        // As above, a null dialog passes; a shown one must not carry the send failure text.
        assertTrue(last == null || !AppStart.texts(last.getWindow().getDecorView()).contains("send_comment_fail"));
        AppStart.shot(detail, "meeting-comment");
    }
}
