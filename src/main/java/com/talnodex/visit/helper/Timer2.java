/*
 * Contract for a cancellable timer that reports timeouts to a TimerListener; DelayedTimer
 * implements it.
 */
package com.talnodex.visit.helper;

public interface Timer2 {

    public interface TimerListener {

        void onTimeout(long afterMillis);
    }

    public void setCallback(TimerListener callback);

    public void schedule(long afterMillis);

    public void cancel();
}
