/*
 * Turns the server file record inside a MessageRequest into a message added to that request's
 * list. A record without a body passes through unchanged. A message already stored locally under
 * the same remote msgId is reused. Otherwise a new text message is built and the body is attached
 * to it as extend_message_body.
 */
package com.talnodex.im.model.manager.message;

import com.talnodex.im.net.entity.ChatFileItem;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务端的文件记录还原成带extend_message_body的消息；本地已有同一消息时取本地的
 */
public class MessageLoader {

    public MessageRequest load(MessageRequest request) {
        ChatFileItem item = request.getItem();
        if (item.getBody() == null) {
            return request;
        }
        EMMessage local = MessageManager.findByRemoteId(item.getMsgId(), item.getFrom(), item.getTo(), item.isGroup());
        if (local != null) {
            request.getMessages().add(local);
            return request;
        }
        // The fallback text becomes the visible text body; the real content travels in the
        // attribute set below.
        EMMessage message = MessageManager.createMessage(item.getMsgId(), item.getFrom(), item.getTo(),
                item.isGroup(), item.getMsgTime(), "当前版本不支持此类型消息，请升级查看");
        try {
            message.setAttribute("extend_message_body", new JSONObject(item.getBody().toString()));
        } catch (JSONException e) {
            // A body that fails to parse as a JSONObject adds nothing, and the request is returned
            // as it came in.
            return request;
        }
        request.getMessages().add(message);
        return request;
    }
}
