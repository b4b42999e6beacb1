/*
 * Checks that a customer's unfinished visits come back as drafts on the customer page. A temporary
 * visit is started from the customer page, the planned visit to the same customer is started from
 * the agenda, and the customer page then lists both in a draft dialog, each opening its own visit.
 * The location comes from the location.latitude and location.longitude system properties, set
 * before the first visit and cleared after the test so no later test sees them.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginActivity;
import com.talnodex.visit.entity.ScheduleEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
public class CustomerVisitDraftsTest {

    @After
    public void clearTheFix() {
        // System properties outlive the test, so both location keys are removed after it.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void aTemporaryVisitAndAPlannedOneAreTheCustomersDraftsThatEachOpenTheirVisit() throws Exception {
        MainFragmentActivity main = AppStart.start();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.swipe_target);
        AppStart.tap(ScheduleExecuteTest.scrollTo(home, "Acme Trading"));
        Activity customer = AppStart.next(main);
        // Set before tapping the visit button, so the visit starts with a position.
        System.setProperty("location.latitude", "31.2404");
        System.setProperty("location.longitude", "121.4737");
        AppStart.tap(customer.findViewById(R.id.tv_visit));
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // "linshibaifang" in the choice dialog starts the temporary visit.
        assertTrue(AppStart.await(() -> AppStart.texts(choices).contains("linshibaifang"), 3000));
        AppStart.tap(Agenda.find(choices, "linshibaifang"));
        Intent temporary = AppStart.nextIntent(customer, 5000);
        if (!PluginActivity.class.getName().equals(temporary.getComponent().getClassName())) {
            // The first intent may be the first-use guide; one more is then awaited, and the
            // assert below demands the plugin screen.
            temporary = AppStart.nextIntent(customer, 5000); // after the first-use guide
        }
        assertEquals(PluginActivity.class.getName(), temporary.getComponent().getClassName());
        // The plugin URL names the visit template, and the draft upload names customer C1.
        assertTrue(temporary.getStringExtra("url"), temporary.getStringExtra("url").contains("templateType=visit"));
        assertTrue(AppStart.server.lastReceived("sales/uploadScheduleDraft.do").contains("custCode=C1"));
        // Keeps only the word characters after exeScheduleId= in the detail request, e.g.
        // "...&exeScheduleId=ab12&x=1" gives "ab12"; without that parameter the whole request
        // string is kept and the later equality fails.
        String exeScheduleId = AppStart.server.lastReceived("sales/scheduleDetail.do").replaceAll(".*exeScheduleId=(\\w+).*", "$1");

        AppStart.tap(main.findViewById(R.id.main_tab_visit));
        assertTrue(AppStart.await(() -> AppStart.texts(main).contains("Visit Acme Trading"), 5000));
        Agenda.clickRow(main.getWindow().getDecorView(), "Visit Acme Trading");
        Activity planned = AppStart.next(main);
        // ll_oper2 on the planned visit's detail starts its visit in the plugin screen too.
        AppStart.tap(planned.findViewById(R.id.ll_oper2));
        assertEquals(PluginActivity.class.getName(), AppStart.nextIntent(planned, 5000).getComponent().getClassName());

        AppStart.tap(main.findViewById(R.id.main_tab_home));
        AppStart.tap(ScheduleExecuteTest.scrollTo(home, "Acme Trading"));
        Activity again = AppStart.next(main);
        // The customer page now offers "jixubaifang", which waits on the started visits.
        assertTrue(AppStart.await(() -> AppStart.texts(again).contains("jixubaifang"), 3000));
        AppStart.tap(again.findViewById(R.id.tv_visit));
        Dialog drafts = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) drafts.findViewById(R.id.ll_layout);
        // One draft row for each started visit.
        assertTrue(AppStart.await(() -> rows.getChildCount() == 2, 3000));
        List<String> times = AppStart.texts(rows);
        // Row order is not fixed: the planned visit is the row whose text ends with " 11:00", so
        // if row 0 ends so, the temporary row is 1, and the other row is then checked to end so.
        int temporaryRow = times.get(0).endsWith(" 11:00") ? 1 : 0;
        assertTrue(times.toString(), times.get(1 - temporaryRow).endsWith(" 11:00"));
        AppStart.tap(rows.getChildAt(temporaryRow));
        Intent picked = AppStart.nextIntent(again, 5000);
        // The temporary draft opens the schedule whose id the detail request carried.
        assertEquals(exeScheduleId, ((ScheduleEntity) picked.getSerializableExtra("param_key_entity")).getExeScheduleId());
        Activity visit = AppStart.open(picked);
        assertTrue(AppStart.await(() -> AppStart.texts(visit).contains("baifangxiangqing"), 5000));

        AppStart.tap(again.findViewById(R.id.tv_visit));
        ViewGroup draftsAgain = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_layout);
        assertTrue(AppStart.await(() -> draftsAgain.getChildCount() == 2, 3000));
        // The dialog is opened again and the row ending " 11:00" is tapped to reach the planned
        // draft.
        AppStart.tap(draftsAgain.getChildAt(AppStart.texts(draftsAgain).get(0).endsWith(" 11:00") ? 0 : 1));
        Intent plan = AppStart.nextIntent(again, 5000);
        // The planned draft carries id x3.
        assertEquals("x3", ((ScheduleEntity) plan.getSerializableExtra("param_key_entity")).getExeScheduleId());
        Activity plannedVisit = AppStart.open(plan);
        // The planned visit opens with its attachment and title.
        assertTrue(AppStart.await(() -> AppStart.texts(plannedVisit).contains("Spring prices.pdf"), 5000));
        assertTrue(AppStart.texts(plannedVisit).contains("Visit Acme Trading"));
    }
}
