/*
 * Wraps one user id as a group member, fixed when the object is built.
 */
package com.talnodex.im.model.entity;

public class GroupMember {

    private String userId;

    public GroupMember(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
