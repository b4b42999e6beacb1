/*
 * One server record of a file message: the remote id, sender, receiver, group flag, time and body.
 * The fields have no setters, so they are filled from outside these methods.
 */
package com.talnodex.im.net.entity;

import com.google.gson.JsonObject;

/**
 * 服务端记录的一条文件类消息，body为消息的extend_message_body
 */
public class ChatFileItem {

    private String msgId;
    private String from;
    private String to;
    private boolean group;
    private long msgTime;
    /**
     * Null when the record has no body, in which case MessageLoader adds no message.
     */
    private JsonObject body;

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public boolean isGroup() {
        return group;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public JsonObject getBody() {
        return body;
    }
}
