/*
 * A delayed, restartable timer on an Android Handler. Each schedule call stores its argument,
 * removes any pending task and posts a new one after delayMillis, so only the last call within the
 * delay goes on to fire. The argument is not the delay; it is handed back to onTimeout. Nothing is
 * posted at timeout when no callback is set or the stored value is zero or negative.
 */
package com.talnodex.visit.helper;

import android.os.Handler;

public class DelayedTimer implements Timer2 {

    /**
     * Delay before the timeout task runs. It is 1000 here, and subclasses set their own value in
     * their constructors.
     */
    protected long delayMillis = 1000;

    protected long pendingTime = 0;

    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            // pendingTime is read when the inner runnable runs. A schedule call made between the
            // two posts therefore changes the value that is delivered.
            if (handler != null && callback != null && pendingTime > 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTimeout(pendingTime);
                    }
                });
            }
        }
    }

    protected Timer2.TimerListener callback;

    protected Handler handler;

    protected TimeoutRunnable timeoutTask;

    public DelayedTimer() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the timer
        // must be created on a thread that has one.
        this.handler = new Handler();
    }

    @Override
    public void setCallback(TimerListener callback) {
        this.callback = callback;
    }

    @Override
    public void schedule(long afterMillis) {
        pendingTime = afterMillis;

        cancel();

        timeoutTask = new TimeoutRunnable();
        handler.postDelayed(timeoutTask, delayMillis);
    }

    @Override
    public void cancel() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
}
