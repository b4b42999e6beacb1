package com.talnodex.im.message_receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.talnodex.adapter.ConversationAdapter;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.helper.refresh.ImHelper;
import com.talnodex.im.helper.refresh.RefreshListener;
import com.talnodex.im.presenter.ConversationPresenter;
import com.talnodex.im.view.ConversationListView;
import com.talnodex.mgm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MessageReceiveHelperTest {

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

    @After
    public void tearDown() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void messageFromAColleagueListsItsConversationWithOneUnread() {
        Application app = RuntimeEnvironment.getApplication();
        Employee bob = new Employee("E2");
        bob.setAccount("bob");
        bob.setName("Bob");
        ContactManager.getInstance().saveEmployee(bob);
        assertTrue(new MessageReceiveHelper().init(app));
        EMClient.getInstance().login("bob", "pwd", NO_CALLBACK);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("see you at nine", "alice"));
        EMClient.getInstance().logout(true);

        Map<String, String> alice = new HashMap<>();
        alice.put("uid", "alice");
        alice.put("imLoginId", "alice");
        UserInfo.saveLoginResultData(alice);
        final List<EMConversation> shown = new ArrayList<>();
        final ConversationPresenter presenter = new ConversationPresenter(app);
        presenter.setView(new ConversationListView() {
            @Override
            public void showConversations(List<EMConversation> conversations) {
                shown.clear();
                shown.addAll(conversations);
            }

            @Override
            public void onRefreshFinished() {
            }

            @Override
            public void setUnreadCount(int unreadCount) {
            }
        });
        ImHelper imHelper = new ImHelper();
        imHelper.register(new RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadConversations();
            }
        });
        EMClient.getInstance().login("alice", "pwd", NO_CALLBACK);
        imHelper.release();

        assertEquals(1, shown.size());
        View row = new ConversationAdapter(app, shown).getView(0, null, new FrameLayout(app));
        assertEquals("see you at nine", ((TextView) row.findViewById(R.id.conversation_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
    }
}
