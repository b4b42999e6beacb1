/*
 * Immutable event naming, by id and name, a group that was dissolved or that the user was removed
 * from.
 */
package com.talnodex.messages;

/**
 * 群解散或被移出群的事件
 */
public class DestroyGroupMessage {

    private String groupId;
    private String groupName;
    /**
     * 0本人操作，1收到他人的变更，2本人在其他端操作
     */
    private int status;

    /**
     * All three values are fixed here; there are no setters.
     */
    public DestroyGroupMessage(String groupId, String groupName, int status) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getStatus() {
        return status;
    }
}
