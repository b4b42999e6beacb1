/*
 * Cancels only today's occurrence of the repeating weekly meeting from its detail and follows the
 * effect: the revoke request and its parameters, today's agenda after the next sync, and the next
 * day, which still lists the meeting. It then filters the subordinates' calendar by status and
 * checks that today's count in the strip matches the number in the list's summary. The first round
 * through the revoke dialog only closes it, so the choices can be checked without sending
 * anything.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ViewAnimator;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.TimedCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleCancelTest {

    @Test
    public void cancelsThisOccurrenceOfARepeatingSchedule() throws Exception {
        MainFragmentActivity main = Agenda.open();
        Activity detail = Agenda.meetingDetail(main);
        AppStart.tap(detail.findViewById(R.id.top_right_text));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_card_revoke));
        Dialog choices = ShadowDialog.getLatestDialog();
        // The revoke dialog offers exactly these three texts, in this order.
        assertEquals(Arrays.asList("quanburicheng", "dangqianricheng", "guanbi"), AppStart.texts(choices.getWindow().getDecorView()));
        AppStart.tap(choices.findViewById(R.id.cancelClose));
        // Closing must dismiss the dialog.
        assertTrue(!choices.isShowing());

        AppStart.tap(detail.findViewById(R.id.top_right_text));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_card_revoke));
        // The count of requests so far; Agenda.syncedSince then looks only at requests that arrive
        // after the revoke.
        int revoked = AppStart.server.getReceived().size();
        // cancelThis revokes today's occurrence alone.
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancelThis));
        AppStart.await(() -> AppStart.server.lastReceived("sales/scheduleRevoke.do") != null, 5000);
        String sent = AppStart.server.lastReceived("sales/scheduleRevoke.do");
        // The revoke names schedule s1 with dealFlag=0.
        assertTrue(sent, sent.contains("id=s1") && sent.contains("dealFlag=0"));
        // The detail closes itself once the revoke succeeds.
        assertTrue(AppStart.await(detail::isFinishing, 3000));
        // Synced again, the agenda hides the revoked meeting, as it hides cancelled work by default.
        assertTrue(AppStart.texts(main).toString(), AppStart.await(() -> Agenda.syncedSince(revoked)
                && AppStart.texts(main).contains("Send the spring price list") && !AppStart.texts(main).contains("Weekly sales meeting"), 5000));
        // Its other days keep it.
        Agenda.tapNextDay(main.getWindow().getDecorView());
        assertTrue(AppStart.texts(main).toString(), AppStart.await(() -> AppStart.texts(main).contains("Weekly sales meeting"), 5000));

        // The subordinates' calendar of work without a report, cancelled work left out, neither lists nor counts it today.
        AppStart.tap(main.findViewById(R.id.back_to_today));
        // Switches to subordinates' schedules before opening their filter.
        AppStart.tap(main.findViewById(R.id.subVisitTitle));
        AppStart.idle(500);
        AppStart.tap(main.findViewById(R.id.filterButton));
        Activity filter = AppStart.next(main);
        // The "wuhuibao" status option, confirmed and handed back to the agenda as a result.
        Agenda.click(filter.getWindow().getDecorView(), "wuhuibao");
        Agenda.click(filter.getWindow().getDecorView(), "queding");
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // String.valueOf turns a missing request into "null", so the await keeps polling instead
        // of failing with a NullPointerException; the day request must send status ["11"].
        assertTrue(AppStart.texts(main).toString(), AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("sales/calendarDay.do")).contains("status=[\"11\"]")
                && AppStart.texts(main).contains("Send the spring price list") && !AppStart.texts(main).contains("Weekly sales meeting"), 5000));
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Today's count in the strip must equal the number in the summary text, e.g. a count of 2
        // matches a text ending "shaixuanchu2xiang".
        assertTrue(AppStart.texts(main).toString(), AppStart.await(() -> ReflectionHelpers.<List<TimedCount>>getField(AppStart.find(
                main.getWindow().getDecorView(), ViewAnimator.class).getCurrentView(), "events").stream().anyMatch(count -> count.getTime() == today
                && AppStart.texts(main).stream().anyMatch(text -> text.endsWith("shaixuanchu" + count.getCount() + "xiang"))), 5000));
    }
}
