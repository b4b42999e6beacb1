/*
 * Immutable event carrying an integer action code; ACTION_INFO_CHANGE is the only code defined
 * here.
 */
package com.talnodex.usercenter.event;

/**
 * 描述：用户信息变更事件
 */
public final class UserInfoChangedEvent {
    public static final int ACTION_INFO_CHANGE = 1;

    private final int action;

    public UserInfoChangedEvent(int action) {
        this.action = action;
    }

    public final int getAction() {
        return action;
    }
}
