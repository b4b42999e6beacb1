/*
 * Robolectric tests, with native graphics so text and layout measure as on a device, of the two
 * card rows on the chat tab. sec_layout opens the assistant's card list and work_notice_layout the
 * work notices; each is tested to show its own cards and not the other's, fed by the stub server
 * that AppStart.server records. The second test hands one card JSON straight to
 * CardManager.handleCardJsonAsync and follows it through the assistant list to the intent its tap
 * starts.
 */
package com.talnodex.im.smartmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.ChatJobsTest;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.location.page.LocationAlertActivity;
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
        // Cards load after the screen opens, so the test waits for one known title before reading
        // all texts.
        AppStart.await(() -> AppStart.texts(smart).contains("Holiday schedule"), 5000);
        List<String> texts = AppStart.texts(smart);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Holiday schedule", "The office is closed on Friday")));
        assertFalse(texts.contains("New price list"));

        main.findViewById(R.id.work_notice_layout).performClick();
        Activity work = AppStart.next(main);
        AppStart.await(() -> AppStart.texts(work).contains("New price list"), 5000);
        assertTrue(AppStart.texts(work).contains("Prices change from next month"));
        assertFalse(AppStart.texts(work).contains("Holiday schedule"));
        // The work notices ask sales/cardList.do for busType=2, which is how the server keeps the
        // two lists apart.
        assertTrue(AppStart.server.lastReceived("sales/cardList.do").contains("busType=2"));

        // With its cards, the row's date stands beside its title, which keeps to one line.
        TextView time = (TextView) main.findViewById(R.id.tv_time);
        // The date is filled in only after cards exist, so the wait covers both its visibility and
        // a non-empty text.
        AppStart.await(() -> time.isShown() && time.getText().length() > 0, 5000);
        AppStart.shot(main, "chat-smart-row");
        TextView title = (TextView) ChatJobsTest.find(main.findViewById(R.id.sec_layout), "hongquanxiaomishu");
        assertEquals(1, title.getLineCount());
        // A title on one line whose right edge stays inside its parent leaves room for the date,
        // which must be on screen.
        assertTrue(time.getGlobalVisibleRect(new Rect()) && title.getRight() <= ((View) title.getParent()).getWidth());
    }

    /** The assistant's no-trace alert, its minutes a number in the card's ext, opens the location alert with them. */
    @Test
    public void noTraceAlertOpensTheLocationAlertWithItsMinutes() throws Exception {
        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        // A type 10007 card whose ext holds key_no_trace_time 30. It is handled asynchronously,
        // hence the idle before the list is opened.
        CardManager.handleCardJsonAsync("{\"code\": \"n1\", \"action\": \"10\", \"msgtype\": \"oa\", \"type\": 10007, \"uid\": \"u0\", "
                + "\"createon\": 1765857600000, \"content\": {\"head\": \"dingweitixing\", \"type\": 10007, \"showDetail\": 1, "
                + "\"ext\": {\"key_no_trace_time\": 30}, \"body\": {\"title\": \"No trace for 30 minutes\", \"content\": \"Check the location\"}}}");
        AppStart.idle(1000);
        main.findViewById(R.id.sec_layout).performClick();
        Activity smart = AppStart.next(main);
        assertTrue(AppStart.texts(smart).toString(), AppStart.await(() -> AppStart.texts(smart).contains("No trace for 30 minutes"), 5000));
        ChatJobsTest.clickText(smart.getWindow().getDecorView(), "No trace for 30 minutes");
        Intent alert = AppStart.nextIntent(smart, 5000);
        assertEquals(LocationAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The default 15 differs from 30, so this passes only if the extra was copied from the
        // card's ext.
        assertEquals(30, alert.getIntExtra("key_no_trace_time", 15));
    }
}
