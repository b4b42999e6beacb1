/*
 * Immutable event holding only a group id and status; unlike the other group events it carries no
 * name.
 */
package com.talnodex.messages;

/**
 * 群成员减少的事件
 */
public class RMGroupMemberMessage {

    private String groupId;
    private int status;

    public RMGroupMemberMessage(String groupId, int status) {
        this.groupId = groupId;
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getStatus() {
        return status;
    }
}
