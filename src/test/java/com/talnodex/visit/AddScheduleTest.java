/*
 * Creates a task and a visit through the visit tab's quick operations and checks what reaches
 * sales/createVisit.do. create is shared with AddScheduleProjectTest: it opens the quick operation
 * screen and returns the create screen of one labelled entry. The task test runs through the
 * empty-title toast, the leave dialog and a possible overlap dialog, then checks startTime's day
 * against the clock; the visit test picks a customer and one of its contacts, handing each
 * picker's result back by hand.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.activity.ScheduleCustomerContactSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddScheduleTest {

    /** Opens the create screen of the quick operation labelled label, from the visit tab's create button. */
    public static Activity create(MainFragmentActivity main, String label) {
        AppStart.tap(main.findViewById(R.id.iv_creat_schedule));
        Activity quick = AppStart.next(main);
        // The idle lets the quick screen lay out its items before the label is searched.
        AppStart.idle(500);
        View item = Agenda.find(quick.getWindow().getDecorView(), label);
        // The label's own view is not the tappable item, so parents are climbed until one carries
        // a tag under R.id.data; the label must sit inside such a view.
        while (item.getTag(R.id.data) == null) {
            item = (View) item.getParent();
        }
        AppStart.tap(item);
        // Returns the activity the tapped item started.
        return AppStart.next(quick);
    }

    @Test
    public void addsATaskThroughTheQuickOperations() throws Exception {
        MainFragmentActivity main = Agenda.open();
        Activity add = create(main, "xinjianrenwu");

        AppStart.tap(add.findViewById(R.id.top_right_text));
        // Saving with an empty title shows the renwubunengweikong toast instead of sending.
        assertEquals("renwubunengweikong", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.cet_title)).setText("Call Han Mei");
        // With a title typed, the back text asks before leaving; the dialog must hold exactly
        // these three texts in this order, and quxiao keeps the screen open.
        AppStart.tap(add.findViewById(R.id.top_left_text));
        View leave = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(leave).toString(), AppStart.texts(leave).equals(Arrays.asList("fangqixiugai", "quxiao", "fangqi")));
        AppStart.tap(Agenda.find(leave, "quxiao"));
        assertFalse(add.isFinishing());
        AppStart.tap(add.findViewById(R.id.top_right_text));
        // A visit that the other test of this class created at the same hour is kept by the server: the overlap is confirmed.
        AppStart.await(() -> add.isFinishing() || ShadowDialog.getLatestDialog().isShowing(), 5000);
        // The overlap dialog's ok is tapped only when the screen did not finish at once.
        if (!add.isFinishing()) {
            AppStart.tap(Agenda.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok"));
        }
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        // The form is sent as URL-encoded text; it must hold the name, type 2 and the executor as
        // a JSON array holding 1001.
        assertTrue(sent, sent.contains("name=Call Han Mei") && sent.contains("type=2") && sent.contains("executor=[\"1001\"]"));
        // The agenda's add takes the next whole hour: at 22:xx 23:00, which the program moves to 09:00 the
        // next day, and at 23:xx 00:00 of the next day, which it moves to 09:00 of that day. Before 22:00 the
        // task stays on today. The agenda shows it on that day.
        boolean nextDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 22;
        // (?s) lets . cross line ends, and the whole text is replaced by the digits after
        // startTime=; for example a=1&startTime=42&b=2 gives 42.
        long start = Long.parseLong(sent.replaceAll("(?s).*\\bstartTime=(\\d+).*", "$1"));
        // The start is turned into a date in the system zone, the same zone LocalDate.now uses.
        assertEquals(sent, LocalDate.now().plusDays(nextDay ? 1 : 0), Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate());
        if (nextDay) {
            // The agenda moves to the next day so the task can be looked for there.
            Agenda.tapNextDay(main.getWindow().getDecorView());
        }
        assertTrue(AppStart.texts(main).toString(), AppStart.await(() -> AppStart.texts(main).contains("Call Han Mei"), 5000));
    }

    @Test
    public void addsAVisitToACustomerPickedFromTheList() throws Exception {
        Activity add = create(Agenda.open(), "xinjianbaifang");

        AppStart.tap(add.findViewById(R.id.rl_task_customer));
        Activity pick = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(pick).contains("Acme Trading"), 5000));
        AppStart.shot(pick, "visit-pick-customer");
        View row = Agenda.find(pick.getWindow().getDecorView(), "Acme Trading");
        // Climbs from the name's text to the row whose id is ll_root_view, the view that takes the
        // tap.
        while (row.getId() != R.id.ll_root_view) {
            row = (View) row.getParent();
        }
        AppStart.tap(row);
        // The tap alone finishes the picker, and its result is handed to the form by hand.
        assertTrue(pick.isFinishing());
        shadowOf(add).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppStart.texts(add).contains("Acme Trading"));
        AppStart.shot(add, "visit-add-customer");

        AppStart.tap(add.findViewById(R.id.ll_task_customer_relations));
        Activity contacts = AppStart.next(add);
        assertEquals(ScheduleCustomerContactSelectActivity.class, contacts.getClass());
        RecyclerView list = contacts.findViewById(R.id.rv_customer_contacts);
        // Waits for exactly two contact rows; the contacts request must carry customer code C1 in
        // a JSON array.
        assertTrue(AppStart.await(() -> list.getChildCount() == 2, 5000));
        assertTrue(AppStart.server.lastReceived("sales/customerEmails.do").contains("[\"C1\"]"));
        // Texts come in view order: each row's name, then its company.
        assertEquals(Arrays.asList("Zhang Wei", "Acme Trading", "Liu Yang", "Acme Trading"), AppStart.texts(list));
        // The second row ends within the top quarter of the list, so the two rows take only a
        // small part of its height.
        assertTrue(list.getChildAt(1).getBottom() < list.getHeight() / 4);
        // Tapping the first row selects Zhang Wei, and the confirm button finishes with that
        // choice.
        AppStart.tap(list.getChildAt(0));
        AppStart.shot(contacts, "visit-pick-contacts");
        AppStart.tap(contacts.findViewById(R.id.btn_sift_confirm));
        assertTrue(contacts.isFinishing());
        shadowOf(add).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("Zhang Wei", ((TextView) add.findViewById(R.id.tv_customer_relations_data)).getText().toString());

        AppStart.tap(add.findViewById(R.id.top_right_text));
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        // A visit is sent as type 1, with the picked contacts as a JSON map from customer C1 to a
        // list holding K1.
        assertTrue(sent, sent.contains("type=1") && sent.contains("{\"C1\":[\"K1\"]}"));
    }
}
