/*
 * A DelayedTimer whose schedule delay is 600 ms instead of 1000.
 */
package com.talnodex.visit.helper;

public class LongDelayedTimer extends DelayedTimer {

    public LongDelayedTimer() {
        delayMillis = 600;
    }
}
