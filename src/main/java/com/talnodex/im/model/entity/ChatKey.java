/*
 * Key for a chat target whose equality and hash use only chatId and isGroup and ignore name, so a
 * single chat and a group with the same id are different keys.
 */
package com.talnodex.im.model.entity;

import android.text.TextUtils;

/**
 * 一个聊天对象：单聊为对方账号，群聊为群id；同一id和类型视为同一对象
 */
public class ChatKey {

    public String chatId;
    public String name;
    public boolean isGroup;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatKey)) {
            return false;
        }
        ChatKey other = (ChatKey) o;
        return isGroup == other.isGroup && TextUtils.equals(chatId, other.chatId);
    }

    @Override
    public int hashCode() {
        // Matches equals, with a null chatId hashing as 0.
        return (chatId == null ? 0 : chatId.hashCode()) * 31 + (isGroup ? 1 : 0);
    }
}
