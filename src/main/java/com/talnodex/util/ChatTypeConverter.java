/*
 * Maps a message chat type to a conversation type: GroupChat stays GroupChat, and every other
 * value, null included, becomes Chat.
 */
package com.talnodex.util;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class ChatTypeConverter {

    public static EMConversation.EMConversationType toConversationType(EMMessage.ChatType chatType) {
        return chatType == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : EMConversation.EMConversationType.Chat;
    }
}
