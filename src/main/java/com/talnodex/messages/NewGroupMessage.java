/*
 * Immutable event holding only a group id and name, set in the constructor and never changed.
 */
package com.talnodex.messages;

/**
 * 被加入新群的事件
 */
public class NewGroupMessage {

    private String groupId;
    private String groupName;

    public NewGroupMessage(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
