/*
 * A DelayedTimer whose schedule delay is 500 ms instead of 1000.
 */
package com.talnodex.visit.helper;

public class ShortDelayedTimer extends DelayedTimer {

    public ShortDelayedTimer() {
        delayMillis = 500;
    }
}
