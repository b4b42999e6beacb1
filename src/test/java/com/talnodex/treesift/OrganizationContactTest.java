package com.talnodex.treesift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
    }
}
