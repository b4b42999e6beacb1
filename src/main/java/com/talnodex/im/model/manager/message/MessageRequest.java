/*
 * Pairs one server file record with the list of local messages produced for it; the list starts
 * empty and MessageLoader fills it in place.
 */
package com.talnodex.im.model.manager.message;

import com.talnodex.im.net.entity.ChatFileItem;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次由服务端记录生成本地消息的请求，MessageLoader把生成的消息放回其中
 */
public class MessageRequest {

    private final ChatFileItem item;
    /**
     * The list is final and handed out directly, so callers add to it through getMessages.
     */
    private final List<EMMessage> messages = new ArrayList<>();

    public MessageRequest(ChatFileItem item) {
        this.item = item;
    }

    public ChatFileItem getItem() {
        return item;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }
}
