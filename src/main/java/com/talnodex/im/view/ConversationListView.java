/*
 * Conversation list contract: show conversations, end a refresh and display the unread count.
 */
package com.talnodex.im.view;

import com.hyphenate.chat.EMConversation;

import java.util.List;

public interface ConversationListView {

    void showConversations(List<EMConversation> emConversations);

    void onRefreshFinished();

    void setUnreadCount(int unreadCount);


}
