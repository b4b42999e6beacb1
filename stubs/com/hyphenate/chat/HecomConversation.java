// Stands in for the chat SDK's conversation entry that the app keeps in the list itself, outside the message store.
package com.hyphenate.chat;

public class HecomConversation extends EMConversation {

    public HecomConversation(String conversationId) {
        super(conversationId, EMConversationType.Chat);
    }
}
