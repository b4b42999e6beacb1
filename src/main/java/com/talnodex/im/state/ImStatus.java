/*
 * Steps of the sign-in chain in the order tasks complete them.
 */
package com.talnodex.im.state;

public enum ImStatus {

    LOGOUT,
    USER_STATE_CHECKED,
    HX_LOGIN,
    HX_LOADED,
    HQ_LOADED;

    public boolean isHqLoaded() {
        return this == HQ_LOADED;
    }
}
