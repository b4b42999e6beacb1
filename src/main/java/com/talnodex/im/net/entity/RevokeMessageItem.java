/*
 * Names one message to revoke by its id and time. Instances go into the list that RevokeCmdBody
 * carries.
 */
package com.talnodex.im.net.entity;

public class RevokeMessageItem {

    private String msgId;
    private long msgTime;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
