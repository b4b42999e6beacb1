/*
 * Robolectric test of a scheduled visit the user is invited to: the detail offers jieshou and
 * jujue, a refusal with a typed reason is posted to sales/refuseSchedule.do, and reopening the
 * visit shows yijujue without jieshou, with the reason listed on the executors screen. The list
 * activity from the start is kept and reused after leaving the detail, so the same row can be
 * opened again.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleInvitationTest {

    @Test
    public void aVisitTheUserIsInvitedToOffersAcceptAndRefuseAndTheRefusalIsSent() throws Exception {
        Activity list = Agenda.open();
        Agenda.clickRow(list.getWindow().getDecorView(), "Stock check at Acme Trading");
        Activity detail = AppStart.next(list);
        // The detail is filled in after it opens, so one expected text is awaited before the
        // others are read.
        assertTrue(AppStart.await(() -> AppStart.texts(detail).contains("jujue"), 5000));
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).containsAll(Arrays.asList("jieshou", "jujue")));
        // Only the end of the row is matched, the address and what follows it, leaving any leading
        // part free.
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).stream().anyMatch(t -> t.endsWith("88 Nanjing Road | julikehu120mi")));
        AppStart.shot(detail, "visit-invited");

        AppStart.tap(detail.findViewById(R.id.tv_oper_cancel));
        Dialog refuse = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(refuse.getWindow().getDecorView()).containsAll(Arrays.asList("jujueyuanyin", "quxiao", "queding")));
        ((EditText) refuse.findViewById(R.id.et_reason)).setText("On leave that day");
        AppStart.tap(refuse.findViewById(R.id.tv_confirm));
        // The request may arrive after the tap returns, so its arrival is awaited before the body
        // is read.
        assertTrue(AppStart.await(() -> AppStart.server.lastReceived("sales/refuseSchedule.do") != null, 5000));
        String sent = AppStart.server.lastReceived("sales/refuseSchedule.do");
        // The body must carry the visit id s4, the flag isRefuse=1 and the reason typed above.
        assertTrue(sent, sent.contains("id=s4") && sent.contains("isRefuse=1") && sent.contains("refuseReason=On leave that day"));
        // Leaves the detail by its top left control so the row can be clicked again on the same
        // list.
        AppStart.tap(detail.findViewById(R.id.top_left_text));
        Agenda.clickRow(list.getWindow().getDecorView(), "Stock check at Acme Trading");
        Activity again = AppStart.next(list);
        assertTrue(AppStart.texts(again).toString(), AppStart.await(() -> AppStart.texts(again).contains("yijujue"), 5000));
        // Once refused, the visit must no longer offer jieshou.
        assertTrue(AppStart.texts(again).toString(), !AppStart.texts(again).contains("jieshou"));
        AppStart.tap(again.findViewById(R.id.detail_emp));
        Activity executors = AppStart.next(again);
        assertTrue(AppStart.texts(executors).toString(), AppStart.await(() -> AppStart.texts(executors).containsAll(Arrays.asList("yijujue", "On leave that day")), 5000));
    }
}
