/*
 * Fluent event naming a changed group; its setters return this for chaining.
 */
package com.talnodex.messages;

/**
 * 群信息变更的事件，如群主转让
 */
public class GroupChangeEvent {

    private String groupId;
    private String owner;

    public GroupChangeEvent groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupChangeEvent deliverOwner(String owner) {
        this.owner = owner;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    /**
     * True only after deliverOwner was called with a non-null owner.
     */
    public boolean isDeliverGroupOwner() {
        return owner != null;
    }
}
