package com.talnodex.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChatActivityTest {

    @After
    public void tearDown() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void typedTextIsSentToTheChatAndShownInTheList() throws InterruptedException {
        Employee bob = new Employee("E2");
        bob.setAccount("bob");
        bob.setName("Bob");
        ContactManager.getInstance().saveEmployee(bob);
        Map<String, String> alice = new HashMap<>();
        alice.put("uid", "alice");
        alice.put("imLoginId", "alice");
        UserInfo.saveLoginResultData(alice);
        EMClient.getInstance().login("alice", "pwd", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatId", "bob");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        EditText input = (EditText) activity.findViewById(R.id.input_edit);
        input.setText("hello");
        activity.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EMMessage sent = EMClient.getInstance().chatManager().getConversation("bob").getLastMessage();
        assertEquals("bob", sent.getTo());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertEquals("hello", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals("", input.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The list is sorted on an AsyncTask and shown through the UI handler.
        for (int i = 0; i < 50 && list.getAdapter().getItem(list.getAdapter().getCount() - 1) != sent; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(sent, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }
}
