/*
 * One remote conversation entry: the chat id, whether it is a group, and an updateon value. The
 * fields have no setters.
 */
package com.talnodex.im.net.entity;

/**
 * 服务端最近会话的一项
 */
public class ChatInfo {

    private String chatId;
    private boolean group;
    private long updateon;

    public String getChatId() {
        return chatId;
    }

    public boolean isGroup() {
        return group;
    }

    public long getUpdateon() {
        return updateon;
    }
}
