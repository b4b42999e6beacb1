/*
 * Wraps a message code that BaseView.addTask sends as an empty message.
 */
package com.talnodex.base.ui.handler;

/**
 * 交给BaseView在主线程执行一次的任务，由what区分
 */
public class UiTask {

    private final int what;

    public UiTask(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
