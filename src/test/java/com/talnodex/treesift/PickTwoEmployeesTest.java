/*
 * Drives task creation end to end under Robolectric on a tall 400 by 1600 dp screen. The agenda's
 * create button opens a quick menu, and its entry opens the add screen, whose people row opens a
 * picker where two rows are checked and confirmed. The picker's result is handed back to the add
 * screen by hand before the task is titled and saved. The saved task is then checked in the body
 * the local server last received for the create path.
 */
package com.talnodex.treesift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.visit.Agenda;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class PickTwoEmployeesTest {

    @Test
    public void picksTwoExecutorsForANewTask() throws Exception {
        MainFragmentActivity main = Agenda.open();
        main.findViewById(R.id.iv_creat_schedule).performClick();
        Activity quick = AppStart.next(main);
        View item = Agenda.find(quick.getWindow().getDecorView(), "xinjianrenwu");
        // The text match can be an inner label, so the loop climbs parents. It stops at the first
        // ancestor tagged under R.id.data, and the click is performed on that view.
        while (item.getTag(R.id.data) == null) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity add = AppStart.next(quick);
        add.findViewById(R.id.rl_choose_peoples).performClick();
        Activity picker = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(picker).contains("Zhao Qiang"), 5000));
        Agenda.click(picker.getWindow().getDecorView(), "Han Meimei");
        // Each pick is followed by a short idle so the row's checked state settles before the next
        // click. The confirm click then gets 500 ms before the finishing and result checks.
        AppStart.idle(300);
        Agenda.click(picker.getWindow().getDecorView(), "Wang Fang");
        AppStart.idle(300);
        Agenda.click(picker.getWindow().getDecorView(), "queding");
        AppStart.idle(500);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not pass an activity's result back to the one that started it, so this
        // is done by hand. The add screen's pending for-result intent is paired with the picker's
        // result code and data.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The names are searched in the joined texts of the add screen. The first check waits up
        // to 3 s so the returned selection has time to be shown.
        assertTrue(AppStart.await(() -> AppStart.texts(add).toString().contains("Wang Fang"), 3000));
        assertTrue(AppStart.texts(add).toString().contains("Han Meimei"));

        ((EditText) add.findViewById(R.id.cet_title)).setText("Call Han Mei");
        add.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        // The body must contain this exact JSON array of three codes. The assertion message is the
        // body itself, so a failure shows what was sent.
        assertTrue(sent, sent.contains("executor=[\"1001\",\"1002\",\"1003\"]"));
    }
}
