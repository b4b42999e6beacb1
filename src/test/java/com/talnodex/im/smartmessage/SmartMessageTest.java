package com.talnodex.im.smartmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartMessageTest {

    @Test
    public void assistantAndWorkMessagesListTheirOwnCards() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        main.findViewById(R.id.sec_layout).performClick();
        Activity smart = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(smart).contains("Holiday schedule"), 5000);
        List<String> texts = AppStart.texts(smart);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Holiday schedule", "The office is closed on Friday")));
        assertFalse(texts.contains("New price list"));

        main.findViewById(R.id.work_notice_layout).performClick();
        Activity work = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(work).contains("New price list"), 5000);
        assertTrue(AppStart.texts(work).contains("Prices change from next month"));
        assertFalse(AppStart.texts(work).contains("Holiday schedule"));
        assertTrue(AppStart.server.lastReceived("sales/cardList.do").contains("busType=2"));

        // With its cards, the row's date stands beside its title, which keeps to one line.
        TextView time = (TextView) main.findViewById(R.id.tv_time);
        AppStart.await(() -> time.isShown() && time.getText().length() > 0, 5000);
        AppStart.shot(main, "chat-smart-row");
        TextView title = (TextView) ChatJobsTest.find(main.findViewById(R.id.sec_layout), "hongquanxiaomishu");
        assertEquals(1, title.getLineCount());
        assertTrue(time.getGlobalVisibleRect(new Rect()) && title.getRight() <= ((View) title.getParent()).getWidth());
    }
}
