/*
 * Immutable event giving a group's id, its new name and a status code for the rename.
 */
package com.talnodex.messages;

/**
 * 群改名的事件
 */
public class NewGroupNameMessage {

    private String groupId;
    private String groupName;
    /**
     * 0本人操作，1收到他人的变更，2本人在其他端操作
     */
    private int status;

    /**
     * There are no setters; build a new message for each rename.
     */
    public NewGroupNameMessage(String groupId, String groupName, int status) {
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
