/*
 * Runnable base for chain steps: setCallback is called before submission, and run delegates to
 * execute on the executor's thread.
 */
package com.talnodex.im.state.task;

import com.talnodex.im.state.ImStateCallback;

public abstract class ImTask implements Runnable {

    private ImStateCallback callback;

    public ImTask setCallback(ImStateCallback callback) {
        this.callback = callback;
        return this;
    }

    protected ImStateCallback getCallback() {
        return callback;
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * 执行具体任务
     */
    abstract void execute();
}
