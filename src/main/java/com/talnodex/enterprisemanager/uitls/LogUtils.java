/*
 * Routes the app's log messages to Android's Log under one shared tag, and puts the
 * caller-supplied class name in front of each message. The level helpers (debug, info, error) call
 * log, which passes a null throwable to logWithThrowable. That method asks isLoggable and then
 * picks the Log method that matches the level. logCaller reads its own stack trace to report which
 * method called it.
 */
package com.talnodex.enterprisemanager.uitls;

import android.util.Log;

public class LogUtils {

    public static int logLevel = Log.VERBOSE;
    /**
     * Every message is written under this single tag, and the class name goes into the message
     * text instead, as "Name: msg".
     */
    private static final String LOG_FLAG = "APP_WIFI";

    /**
     * Debug级别的log
     * 
     * @param className
     *            日志类名
     * @param msg
     *            日志内容
     */
    public static void debug(String className, String msg) {
        log(Log.DEBUG, className, msg);
    }

    /**
     * Info级别的log
     * 
     * @param className
     *            日志类名
     * @param msg
     *            日志内容
     */
    public static void info(String className, String msg) {
        log(Log.INFO, className, msg);
    }

    /**
     * Error级别的log
     * 
     * @param className
     *            日志类名
     * @param msg
     *            日志内容
     */
    public static void error(String className, String msg) {
        log(Log.ERROR, className, msg);
    }

    public static void log(int level, String className, String msg) {
        logWithThrowable(level, className, msg, null);
    }

    public static void logWithThrowable(int level, String className,
            String msg, Throwable tr) {
        // isLoggable returns true for every level, so each message reaches the switch.
        if (isLoggable(level)) {
            switch (level) {
            case Log.DEBUG:
                Log.d(LOG_FLAG, className + ": " + msg, tr);
                break;
            case Log.ERROR:
                Log.e(LOG_FLAG, className + ": " + msg, tr);
                break;
            case Log.INFO:
                Log.i(LOG_FLAG, className + ": " + msg, tr);
                break;
            case Log.WARN:
                Log.w(LOG_FLAG, className + ": " + msg, tr);
                break;
            case Log.VERBOSE:
                Log.v(LOG_FLAG, className + ": " + msg, tr);
                break;
            // Levels with no case here, such as Log.ASSERT, are written at verbose level.
            default:
                Log.v(LOG_FLAG, className + ": " + msg, tr);
                break;
            }
        }
    }

    /**
     * 获取打印此log的调用方
     */
    public static void logCaller() {
        // A new Throwable captures the stack at this point: index 0 is logCaller itself and index
        // 1 is the method that called it.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack != null && stack.length >= 2) {
            StackTraceElement caller = stack[1];
            if (caller != null) {
                LogUtils.debug(caller.getClassName(),
                        "====>" + caller.getMethodName());
            }
        }
    }

    /**
     * 判断日志级别是否能打印，目前所有级别都可打印
     * 
     * @param level
     *            日志级别
     * @return true：可打印
     */
    public static boolean isLoggable(int level) {
        return true;
    }

}
