package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.visit.activity.ScheduleCustomerContactSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddScheduleTest {

    /** Opens the create screen of the quick operation labelled label, from the visit tab's create button. */
    private static Activity create(MainFragmentActivity main, String label) {
        AppStart.tap(main.findViewById(R.id.iv_creat_schedule));
        Activity quick = AppStart.next(main);
        AppStart.idle(500);
        View item = Agenda.find(quick.getWindow().getDecorView(), label);
        while (item.getTag(R.id.data) == null) {
            item = (View) item.getParent();
        }
        AppStart.tap(item);
        return AppStart.next(quick);
    }

    @Test
    public void addsATaskThroughTheQuickOperations() throws Exception {
        Activity add = create(Agenda.open(), "xinjianrenwu");

        AppStart.tap(add.findViewById(R.id.top_right_text));
        assertEquals("renwubunengweikong", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.cet_title)).setText("Call Han Mei");
        AppStart.tap(add.findViewById(R.id.top_right_text));
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        assertTrue(sent, sent.contains("name=Call Han Mei") && sent.contains("type=2") && sent.contains("executor=[\"1001\"]"));
    }

    @Test
    public void addsAVisitToACustomerPickedFromTheList() throws Exception {
        Activity add = create(Agenda.open(), "xinjianbaifang");

        AppStart.tap(add.findViewById(R.id.rl_task_customer));
        Activity pick = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(pick).contains("Acme Trading"), 5000));
        AppStart.shot(pick, "visit-pick-customer");
        View row = Agenda.find(pick.getWindow().getDecorView(), "Acme Trading");
        while (row.getId() != R.id.ll_root_view) {
            row = (View) row.getParent();
        }
        AppStart.tap(row);
        assertTrue(pick.isFinishing());
        shadowOf(add).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertTrue(AppStart.texts(add).contains("Acme Trading"));
        AppStart.shot(add, "visit-add-customer");

        AppStart.tap(add.findViewById(R.id.ll_task_customer_relations));
        Activity contacts = AppStart.next(add);
        assertEquals(ScheduleCustomerContactSelectActivity.class, contacts.getClass());
        RecyclerView list = contacts.findViewById(R.id.rv_customer_contacts);
        assertTrue(AppStart.await(() -> list.getChildCount() == 2, 5000));
        assertTrue(AppStart.server.lastReceived("sales/customerEmails.do").contains("[\"C1\"]"));
        assertEquals(Arrays.asList("Zhang Wei", "Acme Trading", "Liu Yang", "Acme Trading"), AppStart.texts(list));
        assertTrue(list.getChildAt(1).getBottom() < list.getHeight() / 4);
        AppStart.tap(list.getChildAt(0));
        AppStart.shot(contacts, "visit-pick-contacts");
        AppStart.tap(contacts.findViewById(R.id.btn_sift_confirm));
        assertTrue(contacts.isFinishing());
        shadowOf(add).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        assertEquals("Zhang Wei", ((TextView) add.findViewById(R.id.tv_customer_relations_data)).getText().toString());

        AppStart.tap(add.findViewById(R.id.top_right_text));
        assertTrue(AppStart.await(add::isFinishing, 5000));
        String sent = AppStart.server.lastReceived("sales/createVisit.do");
        assertTrue(sent, sent.contains("type=1") && sent.contains("{\"C1\":[\"K1\"]}"));
    }

    @Test
    public void linksAProjectPickedFromTheUsersProjectsOnTheVisitAndTheCustomerForm() throws Exception {
        MainFragmentActivity main = AppStart.start();
        // The projects list brings the user's projects in.
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.idle(1000);
        Agenda.click(main.getWindow().getDecorView(), "xiangmu");
        Activity projects = AppStart.next(main);
        assertTrue(AppStart.await(() -> AppStart.texts(projects).contains("Warehouse audit"), 5000));
        projects.finish();
        main.findViewById(R.id.main_tab_visit).performClick();
        assertTrue(AppStart.await(() -> AppStart.texts(main).contains("Send the spring price list"), 5000));
        Activity add = create(main, "xinjianbaifang");

        AppStart.tap(add.findViewById(R.id.rl_select_project));
        Activity picker = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(picker).containsAll(Arrays.asList("Store fit-out", "Warehouse audit")), 5000));
        AppStart.shot(picker, "visit-pick-project");
        Agenda.click(picker.getWindow().getDecorView(), "Store fit-out");
        AppStart.tap(picker.findViewById(R.id.btn_ok));
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Store fit-out", ((TextView) add.findViewById(R.id.tv_relationpro)).getText().toString());

        // The customer form's page asks for a project through the bridge.
        AppStart.tap(add.findViewById(R.id.rl_task_customer));
        Activity customers = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(customers).contains("xinjiankehu"), 5000));
        Agenda.click(customers.getWindow().getDecorView(), "xinjiankehu");
        Activity form = AppStart.next(customers);
        AppStart.idle(300);
        WebView page = form.findViewById(R.id.webview);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).call("biz.enterprise.projectChoose", "{}", 7);
        Activity single = AppStart.next(form);
        assertTrue(AppStart.await(() -> AppStart.texts(single).containsAll(Arrays.asList("Store fit-out", "Warehouse audit")), 5000));
        AppStart.shot(single, "customer-pick-project");
        Agenda.clickRow(single.getWindow().getDecorView(), "Warehouse audit");
        assertTrue(single.isFinishing());
        shadowOf(form).receiveResult(single.getIntent(), shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        AppStart.idle(300);
        assertEquals("window.JsBridge&&JsBridge._handleResponse(7,null,{\"data\":{\"code\":\"102\",\"name\":\"Warehouse audit\"}},false)",
                shadowOf(page).getLastEvaluatedJavascript());
        // The main screen's pending layout (its guide bubble) runs before the program is torn down.
        AppStart.idle(1000);
    }
}
