/*
 * Event object for a group creation, carrying id, name and a status code.
 */
package com.talnodex.messages;

/**
 * 新建群组的事件
 */
public class CreateGroupMessage {

    private String groupId;
    private String groupName;
    private int status;

    /**
     * Leaves group id and name null; only status is set.
     */
    public CreateGroupMessage(int status) {
        this.status = status;
    }

    public CreateGroupMessage(String groupId, String groupName, int status) {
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
