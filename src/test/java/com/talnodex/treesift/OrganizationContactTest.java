package com.talnodex.treesift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.talnodex.AppStart;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganizationContactTest {

    @Test
    public void employeeTappedInTheOrganizationOpensTheirPersonInfo() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("Li Lei"), 10000);
        ChatJobsTest.clickText(main.getWindow().getDecorView(), "Example Trading");
        Activity organization = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(organization).contains("Service"), 5000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Service");
        AppStart.await(() -> AppStart.texts(organization).contains("Wang Fang"), 5000);
        ChatJobsTest.clickText(organization.getWindow().getDecorView(), "Wang Fang");
        Activity info = AppStart.next(organization, 5000);
        AppStart.await(() -> AppStart.texts(info).contains("Wang Fang"), 5000);
        AppStart.shot(info, "person-info");
        assertEquals(ContactInfoActivity.class, info.getClass());
        assertTrue(AppStart.texts(info).toString(), AppStart.texts(info).contains("Service lead|Service"));
        assertTrue(info.findViewById(R.id.iv_message).isShown());

        // The work menu names the four kinds of work; a task opens the new task screen.
        AppStart.tap(info.findViewById(R.id.plan_work));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("xinzengbaifang", "xinjianrenwu", "xinjianhuiyi", "xinjianpeixun"), AppStart.texts(menu));
        AppStart.tap(menu.findViewById(R.id.project_detail_new_task));
        Activity task = AppStart.next(info);
        assertEquals(AddVisitActivity.class, task.getClass());
        assertTrue(AppStart.texts(task).toString(), AppStart.texts(task).contains("xinjianrenwu"));
    }
}
