/*
 * Loads a conversation's messages from the Hyphenate chat manager and keeps only those matching
 * type code "2". The filtered list goes to the attached view through post2.
 */
package com.talnodex.im.message.presenter;

import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.im.message.view.MessageListView;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListPresenter extends BasePresenter<MessageListView<EMMessage>> {

    public void loadMessages(String chatId, boolean isGroupChat) {

        // Passing true creates the conversation when none exists, so conversation is used below
        // without a null check.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId, isGroupChat ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);

        List<EMMessage> rawMessages = conversation.getAllMessages();

        List<EMMessage> messages = new ArrayList<EMMessage>();

        for (EMMessage message : rawMessages) {

            if (MessageTypeChecker.getInstance().matchesType(message, "2")) {
                messages.add(message);
            }

        }

        notifyMessages(messages);

    }

    /**
     * The view is fetched with getView when the posted runnable runs, not when it is posted.
     */
    private void notifyMessages(final List<EMMessage> messages) {

        post2(new Runnable() {
            @Override
            public void run() {
                getView().showMessages(messages);
            }
        });

    }

}
