/*
 * Describes a message action, currently only revoking, together with the message id and
 * conversation id it applies to. Each setter returns this, so an event can be built in one chain.
 */
package com.talnodex.messages;

/**
 * @description：信息事件
 */

public class MessageEvent {
    /**
     * REVOKE_MESSAGE is the only action defined; a new event's action stays 0 until setAction is
     * called.
     */
    public interface Action {
        int REVOKE_MESSAGE = 1;
    }

    int action;
    String msgId;
    String converstaionId;

    public MessageEvent() {
    }

    public int getAction() {
        return action;
    }

    public MessageEvent setAction(int action) {
        this.action = action;
        return this;
    }

    public String getMsgId() {
        return msgId;
    }

    public MessageEvent setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getConverstaionId() {
        return converstaionId;
    }

    public MessageEvent setConverstaionId(String converstaionId) {
        this.converstaionId = converstaionId;
        return this;
    }
}
