/*
 * Identifies a conversation in the pinned ordering by its chat id and chat type. Equality and
 * hashing use only those two fields and ignore priority, so the same chat with a different
 * priority counts as equal.
 */
package com.talnodex.im.model.entity;

import android.text.TextUtils;

/**
 * 置顶排序中的一个会话：chatType为0单聊、1群聊、2客户会话，priority为所在分组的下标
 */
public class TopConversationInfo {

    /**
     * The allowed priority values, 0 to 2.
     */
    public static final int[] priorities = {0, 1, 2};

    private String chatId;
    private int chatType;
    /**
     * Not set by the constructor, so it stays 0 unless the field is filled from outside.
     */
    private int priority;

    public TopConversationInfo(String chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public static boolean isValidChatType(int chatType) {
        // Accepts exactly 0, 1 and 2; for example, -1 or 3 returns false.
        return chatType >= 0 && chatType <= 2;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TopConversationInfo)) {
            return false;
        }
        TopConversationInfo other = (TopConversationInfo) o;
        return chatType == other.chatType && TextUtils.equals(chatId, other.chatId);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash alike; a null
        // chatId counts as 0.
        return (chatId == null ? 0 : chatId.hashCode()) * 31 + chatType;
    }
}
