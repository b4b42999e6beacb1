package com.talnodex.userdefined.daily;

/**
 * Marks the activity that hosts ReceivedDailyFragment.
 */
public interface ActivityListener {
}
