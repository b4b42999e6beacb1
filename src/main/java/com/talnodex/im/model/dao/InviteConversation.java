/*
 * Adds no behavior of its own and only passes the conversation id to HecomConversation.
 */
package com.talnodex.im.model.dao;

import com.hyphenate.chat.HecomConversation;

/**
 * 会话列表中的邀请同事入口
 */
public class InviteConversation extends HecomConversation {

    public InviteConversation(String conversationId) {
        super(conversationId);
    }
}
