/*
 * Picks a project for a new visit in two ways: from the picker behind the visit form's project
 * row, and from a customer form's web page through the JsBridge projectChoose call, whose answer
 * goes back to the page. It first checks that the me tab's projects list shows Warehouse audit,
 * then goes to the visit tab and opens the create screen with AddScheduleTest.create.
 */
package com.talnodex.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The 400 by 1600 dp qualifiers give a tall screen for the form's rows and the screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddScheduleProjectTest {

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
        // The visit tab must show its agenda item before the create button is used.
        main.findViewById(R.id.main_tab_visit).performClick();
        assertTrue(AppStart.await(() -> AppStart.texts(main).contains("Send the spring price list"), 5000));
        Activity add = AddScheduleTest.create(main, "xinjianbaifang");

        // The project row opens a picker listing both projects; Store fit-out is chosen and
        // confirmed.
        AppStart.tap(add.findViewById(R.id.rl_select_project));
        Activity picker = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(picker).containsAll(Arrays.asList("Store fit-out", "Warehouse audit")), 5000));
        AppStart.shot(picker, "visit-pick-project");
        Agenda.click(picker.getWindow().getDecorView(), "Store fit-out");
        AppStart.tap(picker.findViewById(R.id.btn_ok));
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand with its own start intent, after which the
        // form's project field shows the name.
        shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Store fit-out", ((TextView) add.findViewById(R.id.tv_relationpro)).getText().toString());

        // The customer form's page asks for a project through the bridge.
        AppStart.tap(add.findViewById(R.id.rl_task_customer));
        // The customer row opens a customer list, whose xinjiankehu entry opens a form holding the
        // WebView.
        Activity customers = AppStart.next(add);
        assertTrue(AppStart.await(() -> AppStart.texts(customers).contains("xinjiankehu"), 5000));
        Agenda.click(customers.getWindow().getDecorView(), "xinjiankehu");
        Activity form = AppStart.next(customers);
        AppStart.idle(300);
        WebView page = form.findViewById(R.id.webview);
        ((JsBridge) shadowOf(page).getJavascriptInterface(JsBridge.INTERFACE_NAME)).call("biz.enterprise.projectChoose", "{}", 7);
        // The bridge call with callback id 7 asks for a project: a single-choice list opens, and
        // clicking the Warehouse audit row finishes it with no confirm button.
        Activity single = AppStart.next(form);
        assertTrue(AppStart.await(() -> AppStart.texts(single).containsAll(Arrays.asList("Store fit-out", "Warehouse audit")), 5000));
        AppStart.shot(single, "customer-pick-project");
        Agenda.clickRow(single.getWindow().getDecorView(), "Warehouse audit");
        assertTrue(single.isFinishing());
        // After the result is handed back, the exact script must call _handleResponse for callback
        // 7, with null, a data object holding code 102 and the name, and false.
        shadowOf(form).receiveResult(single.getIntent(), shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        AppStart.idle(300);
        assertEquals("window.JsBridge&&JsBridge._handleResponse(7,null,{\"data\":{\"code\":\"102\",\"name\":\"Warehouse audit\"}},false)",
                shadowOf(page).getLastEvaluatedJavascript());
        // The main screen's pending layout (its guide bubble) runs before the program is torn down.
        AppStart.idle(1000);
    }
}
