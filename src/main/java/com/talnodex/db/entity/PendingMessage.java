/*
 * Holds a message id and a chat id under a nullable Long key, with only a no-argument constructor
 * and plain getters and setters.
 */
package com.talnodex.db.entity;

public class PendingMessage {

    private Long id;
    private String msgId;
    private String chatId;

    public PendingMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
