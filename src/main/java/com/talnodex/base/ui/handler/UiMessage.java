/*
 * Holds the message code that a BaseView is told to coalesce, so at most one message with that
 * code waits in its queue.
 */
package com.talnodex.base.ui.handler;

/**
 * 登记到BaseView的消息：排队时同一what只保留最新一条
 */
public class UiMessage {

    private final int what;

    public UiMessage(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
