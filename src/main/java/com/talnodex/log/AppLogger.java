/*
 * Writes business log lines through Logger under one tag and times a span from timer start to
 * stop.
 */
package com.talnodex.log;

import android.os.SystemClock;

/**
 * 业务日志，记录在Logger中，异常上报时附带最近的日志
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    private static long timerStartedAt;

    public static void log(String msg) {
        Logger.info(TAG, msg);
    }

    public static void logTimerStart(long startTime) {
        timerStartedAt = SystemClock.elapsedRealtime();
        Logger.info(TAG, "timer start, startTime=" + startTime);
    }

    public static void logTimerStop() {
        // Measured from the last logTimerStart call, not from its startTime; before any start the
        // base is 0, so this shows time since boot.
        Logger.info(TAG, "timer stop, running " + (SystemClock.elapsedRealtime() - timerStartedAt) + "ms");
    }

    public static String getRecentLogs() {
        return Logger.getRecentLogs();
    }
}
