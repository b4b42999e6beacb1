/*
 * Read-only holder for one stored message as the server returns it. There are no setters, so every
 * field is filled by whatever parses the response. ext stays a raw Gson JsonObject, so extension
 * keys of any shape are kept without a matching Java type.
 */
package com.talnodex.im.net.entity;

import com.google.gson.JsonObject;

/**
 * 服务端保存的一条文本消息，ext为消息的扩展属性
 */
public class RemoteMessage {

    private String msgId;
    private String from;
    private String to;
    private boolean group;
    private long msgTime;
    private String content;
    private JsonObject ext;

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

    public String getContent() {
        return content;
    }

    public JsonObject getExt() {
        return ext;
    }
}
