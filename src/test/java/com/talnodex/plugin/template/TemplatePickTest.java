/*
 * This test goes from the agenda's create button to its new-task item, picks the task template
 * through the picker's search, and saves a task with a title. Results between activities are
 * handed over with receiveResult. The last check reads the server's createVisit request for the
 * template id.
 */
package com.talnodex.plugin.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class TemplatePickTest {

    @Test
    public void picksTheTaskTemplateForANewTask() throws Exception {
        MainFragmentActivity main = Agenda.open();
        main.findViewById(R.id.iv_creat_schedule).performClick();
        Activity quick = AppStart.next(main);
        View item = Agenda.find(quick.getWindow().getDecorView(), "xinjianrenwu");
        // Climbs from the matched text to the first ancestor tagged with R.id.data, which is the
        // view that takes the click.
        while (item.getTag(R.id.data) == null) {
            item = (View) item.getParent();
        }
        item.performClick();
        Activity add = AppStart.next(quick);
        add.findViewById(R.id.rl_select_template).performClick();
        Activity pick = AppStart.next(add);
        ((EditText) pick.findViewById(R.id.cet_search)).setText("Meet");
        AppStart.idle(300);
        // "Meet" leaves no Task row, while "Ta" brings it back, so the search filters by the typed
        // text.
        assertFalse(AppStart.texts(pick).contains("Task"));
        ((EditText) pick.findViewById(R.id.cet_search)).setText("Ta");
        AppStart.idle(300);
        Agenda.clickRow(pick.getWindow().getDecorView(), "Task");
        assertTrue(pick.isFinishing());
        // The picked template reaches the add screen only through this handover of the picker's
        // result.
        Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
        assertTrue(AppStart.texts(add).contains("Task"));
        ((EditText) add.findViewById(R.id.cet_title)).setText("Call Han Mei");
        add.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        // The chosen template is sent as tempId=t_task.
        assertTrue(sent, sent.contains("tempId=t_task"));
    }
}
