/*
 * Immutable event carrying one type code, set in the constructor, which callers compare with the
 * two public constants.
 */
package com.talnodex.messages;

public class SmartMessageEvent {

    private final int type;
    public static final int COUNT_CHANGE_MESSAGE_SEC = 1;
    public static final int COUNT_CHANGE_MESSAGE_WORK = 2;

    public SmartMessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
