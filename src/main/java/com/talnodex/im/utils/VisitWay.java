/*
 * One static start mark is shared by all callers, so each start resets it for everyone.
 * elapsedRealtime is unaffected by wall-clock changes.
 */
package com.talnodex.im.utils;

import android.os.SystemClock;

/**
 * 计时：start记下起点，elapsed返回此后经过的毫秒数
 */
public class VisitWay {

    private static long startTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
