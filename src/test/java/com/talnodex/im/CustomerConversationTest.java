package com.talnodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.talnodex.AppStart;
import com.talnodex.activity.IMCustomerConversationActivity;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.mgm.R;
import com.talnodex.util.CustomerConversationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerConversationTest {

    @Test
    public void pushedCustomerRecordsAreListedByNameAndReadOnceOpened() throws Exception {
        ChatJobsTest.push("13800000001", "309", "r1", "{\"id\":\"r1\",\"customerCode\":\"C1\",\"loginId\":\"13800000002\",\"type\":\"1\",\"contentType\":0,"
                + "\"text\":\"Visit record submitted\",\"createon\":1765850400000,\"isRead\":false}");
        ChatJobsTest.push("13800000001", "309", "r2", "{\"id\":\"r2\",\"customerCode\":\"C1\",\"loginId\":\"13800000002\",\"type\":\"1\",\"contentType\":0,"
                + "\"text\":\"Order of 20 cases taken\",\"createon\":1765851000000,\"isRead\":false}");
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        AppStart.await(() -> AppStart.texts(main).contains("Acme Trading"), 5000);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(Arrays.asList("Acme Trading", "2")));
        ChatJobsTest.clickRow(main.getWindow().getDecorView(), "Acme Trading");
        ActivityController<IMCustomerConversationActivity> controller = Robolectric.buildActivity(IMCustomerConversationActivity.class,
                AppStart.nextIntent(main, 5000)).setup();
        Activity records = controller.get();
        AppStart.await(() -> AppStart.texts(records).contains("Order of 20 cases taken"), 5000);
        AppStart.idle(1000);
        assertTrue(AppStart.texts(records).containsAll(Arrays.asList("Acme Trading", "Han Meimei", "Order of 20 cases taken")));
        ListView list = (ListView) records.findViewById(R.id.conversation_item_list);
        assertEquals("the newest record is last, in sight", 1, list.getLastVisiblePosition());
        assertEquals("Visit record submitted", ((IMCustomerConversation) list.getAdapter().getItem(0)).getText());
        assertEquals("Order of 20 cases taken", ((IMCustomerConversation) list.getAdapter().getItem(1)).getText());
        controller.pause().stop().destroy();
        AppStart.idle(1000);
        assertEquals(0, CustomerConversationHelper.getCustomerConversations().get(0).getUnreadMsgCount());
        assertEquals(1765851000000L, CustomerConversationHelper.getCustomerConversations().get(0).getOperateTime());
        assertFalse(AppStart.texts(main).toString(), AppStart.texts(main).contains("3") || AppStart.texts(main).contains("2"));
    }
}
