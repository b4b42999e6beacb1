package com.talnodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.talnodex.AppStart;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatReceiveTest {

    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Test
    public void messageFromAColleagueIsReceivedAtLoginAndShownUnread() throws Exception {
        EMClient.getInstance().login("13800000003", "im-u3", NO_CALLBACK);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("Order shipped", "13800000001"));
        EMClient.getInstance().logout(true);

        MainFragmentActivity main = ChatJobsTest.startOnChatTab();
        AppStart.await(() -> AppStart.texts(main).contains("Order shipped"), 5000);
        List<String> texts = AppStart.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Wang Fang", "Order shipped", "1")));
        // The unread count: light digits centred on the badge.
        TextView badge = (TextView) ((View) ChatJobsTest.find(main.getWindow().getDecorView(), "Wang Fang").getParent()).findViewById(R.id.conversation_unread);
        assertEquals("1", badge.getText().toString());
        assertTrue(ChatJobsTest.contrast(badge) >= 4.5);
        assertEquals(badge.getWidth() / 2f, badge.getTotalPaddingLeft() + badge.getLayout().getLineLeft(0) + badge.getLayout().getLineWidth(0) / 2, 1.5);
        assertEquals(badge.getHeight() / 2f, badge.getTotalPaddingTop() + badge.getLayout().getHeight() / 2f, 1.5);
        AppStart.shot(main, "chat-unread");
        ChatJobsTest.clickRow(main.getWindow().getDecorView(), "Order shipped");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, AppStart.nextIntent(main, 5000)).setup();
        AppStart.await(() -> AppStart.texts(controller.get()).contains("Order shipped"), 5000);
        assertTrue(AppStart.texts(controller.get()).contains("Wang Fang"));
        controller.pause();
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("13800000003").getUnreadMsgCount());
    }

    @Test
    public void messageOfAGroupWhoseInfoFailsStillReachesTheChats() throws Exception {
        EMClient.getInstance().chatManager().createGroupFromServer("g404", Arrays.asList("13800000001", "13800000003"));
        EMClient.getInstance().login("13800000003", "im-u3", NO_CALLBACK);
        EMMessage message = EMMessage.createTxtSendMessage("Stock counted", "g404");
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().logout(true);
        // The group's info is not answered within the client's time, so its request fails.
        CountDownLatch slow = new CountDownLatch(1);
        AppStart.startServer().hold("sales/groupInfo.do", slow);

        ChatJobsTest.startOnChatTab();
        AppStart.idle(12000);
        slow.countDown();
        assertTrue(AppStart.await(() -> String.valueOf(AppStart.server.lastReceived("im/addConversation.do")).contains("g404"), 10000));
    }
}
