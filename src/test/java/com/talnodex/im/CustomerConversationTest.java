package com.talnodex.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerConversationTest {

    @Test
    public void pushedCustomerRecordIsListedAndOpensItsConversation() throws Exception {
        ChatJobsTest.push("u1", "309", "r1", "{\"id\":\"r1\",\"customerCode\":\"c1\",\"loginId\":\"u2\",\"type\":\"1\",\"contentType\":0,"
                + "\"text\":\"Visit record submitted\",\"createon\":1765850400000,\"isRead\":false}");
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        AppStart.await(() -> AppStart.texts(main).contains("c1"), 5000);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).containsAll(Arrays.asList("c1", "1")));
        ChatJobsTest.clickRow(main.getWindow().getDecorView(), "c1");
        Activity records = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(records).contains("Visit record submitted"), 5000);
        assertTrue(AppStart.texts(records).containsAll(Arrays.asList("Han Meimei", "Visit record submitted")));
    }
}
