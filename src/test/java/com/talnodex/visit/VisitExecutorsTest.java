/*
 * Robolectric test of a meeting's executors screen: it checks the listed people and state texts,
 * that a row is laid out at a compact height, that bianji asks which occurrences to change, and
 * that a person picked in the editor appears on the list. Robolectric does not hand an activity's
 * result to its caller by itself, so each result is passed on with receiveResult, in order: picker
 * to editor, then editor to executors list. The test also requires that no toast was shown along
 * the way.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.ScheduleOperExectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitExecutorsTest {

    @Test
    public void theMeetingsExecutorsAreListedAndTheirEditAsksWhichOccurrences() throws Exception {
        Activity detail = Agenda.meetingDetail(Agenda.open());
        AppStart.tap(detail.findViewById(R.id.detail_emp));
        Activity executors = AppStart.next(detail);
        assertTrue(AppStart.await(() -> AppStart.texts(executors).contains("Han Mei"), 5000));
        assertTrue(AppStart.texts(executors).toString(), AppStart.texts(executors).containsAll(
                Arrays.asList("zhixingren", "bianji", "total_taskperson2", "Li Lei", "weiqueren", "bida", "create_chat")));
        // The row is taken as the grandparent of the name's text view, so the check depends on
        // that nesting depth.
        View row = (View) Agenda.find(executors.getWindow().getDecorView(), "Han Mei").getParent().getParent();
        // The row must be visible and drawn, yet stay under 200 px high.
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getHeight() < 200);
        AppStart.shot(executors, "visit-executors");

        AppStart.tap(executors.findViewById(R.id.top_right_text));
        View which = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // assertEquals on the whole list fixes both the options and their order, with quxiao last.
        assertEquals(Arrays.asList("quanburicheng", "bianjijinriricheng", "quxiao"), AppStart.texts(which));
        AppStart.tap(Agenda.find(which, "quanburicheng"));
        // Waits up to 3000 ms for the editor started by the quanburicheng choice.
        Activity oper = AppStart.next(executors, 3000);
        assertEquals(ScheduleOperExectorActivity.class, oper.getClass());
        TextView back = oper.findViewById(R.id.top_left_text);
        assertEquals("fanhui", back.getText().toString());
        AppStart.shot(oper, "visit-executors-edit");
        AppStart.tap(oper.findViewById(R.id.top_right_text));
        Activity picker = AppStart.next(oper);
        AppStart.await(() -> AppStart.texts(picker).contains("Wang Fang"), 5000);
        Agenda.click(picker.getWindow().getDecorView(), "Wang Fang");
        AppStart.idle(300);
        Agenda.click(picker.getWindow().getDecorView(), "queding");
        // The picker's result is handed to the editor with the picker's own intent as the request,
        // as a return from the picker would deliver it.
        shadowOf(oper).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // back was looked up before the picker ran; tapping it must finish the editor, which is
        // checked next.
        AppStart.tap(back);
        assertTrue(oper.isFinishing());
        // Only after the editor finishes is its result code and data forwarded to the executors
        // list.
        shadowOf(executors).receiveResult(oper.getIntent(), shadowOf(oper).getResultCode(), shadowOf(oper).getResultIntent());
        assertTrue(AppStart.texts(executors).toString(), AppStart.await(() -> AppStart.texts(executors).contains("Wang Fang"), 5000));
        // getTextOfLatestToast is null only if no toast was shown, so any message during the flow
        // fails the test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
