/*
 * Carries a group id with its new and previous owner ids; the fields have no setter or
 * constructor, so they are filled from outside these methods.
 */
package com.talnodex.im.model.entity;

/**
 * 群主变更命令的内容
 */
public class GroupOwnerInfo {

    private String groupId;
    private String groupOwner;
    private String oldGroupOwner;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getOldGroupOwner() {
        return oldGroupOwner;
    }
}
