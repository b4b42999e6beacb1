/*
 * Logs a caught exception locally, then posts it to Bugly as a non-fatal report.
 */
package com.talnodex.util;

import com.talnodex.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 上报非崩溃的异常
 */
public class ErrorReporter {

    public static void report(Throwable e) {
        Logger.error("ErrorReporter", e.getMessage(), e);
        CrashReport.postCatchedException(e);
    }
}
