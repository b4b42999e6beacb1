package com.talnodex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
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

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {

    /** Clicks the row of a list under root that shows the text, as a tap on it does. */
    static void clickRow(View root, String text) {
        AbsListView list = findList(root, text);
        assertTrue("no row shows " + text, list != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppStart.texts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static AbsListView findList(View view, String text) {
        if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE && AppStart.texts(view).contains(text)) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MainFragmentActivity startOnChatTab() throws Exception {
        MainFragmentActivity main = AppStart.start();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        main.findViewById(R.id.main_tab_im).performClick();
        assertTrue("the chat logged in", AppStart.await(() -> EMClient.getInstance().isLoggedInBefore(), 10000));
        AppStart.idle(1000);
        return main;
    }

    @Test
    public void textToAColleagueFromPersonInfoIsSentAndListed() throws Exception {
        MainFragmentActivity main = startOnChatTab();
        main.findViewById(R.id.im_tab_contact).performClick();
        AppStart.idle(1500);
        clickRow(main.getWindow().getDecorView(), "Han Meimei");
        Activity info = AppStart.next(main);
        AppStart.idle(1000);
        System.out.println("INFO: " + AppStart.texts(info));
        AppStart.shot(info, "person-info");
        info.findViewById(R.id.iv_message).performClick();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, AppStart.nextIntent(info, 5000)).setup();
        ChatActivity chat = controller.get();
        AppStart.idle(500);
        ((EditText) chat.findViewById(R.id.input_edit)).setText("See you at nine");
        chat.findViewById(R.id.btn_send).performClick();
        AppStart.await(() -> AppStart.texts(chat).contains("See you at nine"), 5000);
        System.out.println("CHAT: " + AppStart.texts(chat));
        AppStart.shot(chat, "chat");

        assertEquals("See you at nine", ((EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation("u2").getLastMessage().getBody()).getMessage());
        assertTrue(AppStart.texts(chat).contains("See you at nine"));
        controller.pause().stop().destroy();
        main.findViewById(R.id.im_tab_chat).performClick();
        AppStart.await(() -> AppStart.texts(main).contains("See you at nine"), 5000);
        System.out.println("CONV: " + AppStart.texts(main));
        AppStart.shot(main, "conversations");
        assertTrue(AppStart.texts(main).contains("Han Meimei"));
    }
}
