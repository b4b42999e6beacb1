/*
 * Message helpers for the IM layer. They find which conversation a message belongs to and drop
 * messages already handled. They also tell when a typing state came from the user's own account.
 * Duplicate detection shares one bounded, synchronized map of recent message ids across all
 * callers.
 */
package com.talnodex.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.hyphenate.chat.EMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChatMessageUtils {

    /**
     * Only the most recent 500 distinct ids are remembered, so a repeat older than that is seen as
     * new.
     */
    private static final int MAX_HANDLED_IDS = 500;

    /**
     * The map keeps insertion order, so putting an id that is already present does not refresh it,
     * and removeEldestEntry drops the first-inserted id once size reaches 501.
     */
    private static final Map<String, Boolean> handledIds = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_HANDLED_IDS;
        }
    };

    /**
     * 会话对方：群聊为群id，单聊发出的消息为接收者，收到的消息为发送者
     */
    public static String getChatId(EMMessage message) {
        // A received single-chat message from "alice" gives "alice". A group message gives the
        // group id in whichever direction it travelled.
        if (message.getChatType() == EMMessage.ChatType.GroupChat
                || message.direct() == EMMessage.Direct.SEND) {
            return message.getTo();
        }
        return message.getFrom();
    }

    /**
     * Same value as getChatId.
     */
    public static String getConversationId(EMMessage message) {
        return getChatId(message);
    }

    public static String getGroupId(EMMessage message) {
        // Returns null for anything that is not a group chat.
        return message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : null;
    }

    public static String getUserId(EMMessage message) {
        // Returns the chat id, which for a group message is the group id, not a user.
        return getChatId(message);
    }

    public static String getMessageKey(EMMessage message) {
        return getConversationId(message);
    }

    /**
     * 同一条消息第二次处理时返回true
     */
    public static boolean isDuplicateMessage(Context context, EMMessage message) {
        synchronized (handledIds) {
            // put returns the earlier value for an id already in the map, so the first call for an
            // id gives false and every later call gives true. The lock keeps check and insert
            // together across threads.
            return handledIds.put(message.getMsgId(), Boolean.TRUE) != null;
        }
    }

    /**
     * 自己其他设备发来的输入状态不显示
     */
    public static boolean isInputStateIgnored(Context context, EMMessage message) {
        // True when the sender matches the logged-in user's IM login id.
        return TextUtils.equals(message.getFrom(), UserInfo.getUserInfo().getImLoginId());
    }
}
