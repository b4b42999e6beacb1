/*
 * Holds one owner's id within an old-format group.
 */
package com.talnodex.im.model.dao;

/**
 * 旧版群组中的一位群主
 */
public class IMGroupInfoOld {

    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }
}
