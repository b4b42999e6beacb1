/*
 * Two flags exposed only through getters; both stay false unless the fields are filled from
 * outside.
 */
package com.talnodex.im.model.entity;

/**
 * 群公告的状态：是否已删除、是否已读
 */
public class MessageState {

    private boolean deleted;
    private boolean read;

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isRead() {
        return read;
    }
}
