package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EMChatManagerTest {

    @Test
    public void sentMessageStaysInItsConversationAndReachesTheReceiverUnread() {
        EMClient client = EMClient.getInstance();
        final List<EMMessage> received = new ArrayList<>();
        client.chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                received.addAll(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }
        });
        final List<String> results = new ArrayList<>();
        EMCallBack callBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(int code, String error) {
                results.add("error " + code);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };

        client.login("alice", "pwd", callBack);
        EMMessage sent = EMMessage.createTxtSendMessage("hello", "bob");
        sent.setMessageStatusCallback(callBack);
        client.chatManager().sendMessage(sent);
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertSame(sent, client.chatManager().getConversation("bob").getLastMessage());
        assertTrue(received.isEmpty());

        client.logout(true);
        client.login("bob", "pwd", callBack);
        assertEquals("[success, success, success]", results.toString());
        assertEquals(1, received.size());
        EMMessage message = received.get(0);
        assertEquals(EMMessage.Direct.RECEIVE, message.direct());
        assertEquals("alice", message.getFrom());
        assertEquals("hello", ((EMTextMessageBody) message.getBody()).getMessage());
        EMConversation conversation = client.chatManager().getConversation("alice");
        assertSame(message, conversation.getLastMessage());
        assertEquals(1, conversation.getUnreadMsgCount());
        conversation.markAllMessagesAsRead();
        assertEquals(0, conversation.getUnreadMsgCount());
        client.logout(true);
    }
}
