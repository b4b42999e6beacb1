/*
 * Sends each line to logcat and keeps it twice under one lock: once in a rolling buffer of the
 * newest lines for reports, and once in a pending list that flush appends to a per-day file in the
 * log directory. The level methods and their one-letter aliases all funnel into write. Nothing
 * reaches disk until flush runs, and flush does nothing before setLogDir has been given a
 * directory.
 */
package com.talnodex.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 日志，输出到logcat，同时缓存最近的日志；flush时把未写入的日志追加到日志目录下当天的文件
 */
public class Logger {

    /**
     * Cap on the rolling buffer; the 201st line pushes out the oldest one.
     */
    private static final int RECENT_MAX = 200;

    /**
     * Also serves as the lock that guards pending.
     */
    private static final LinkedList<String> recent = new LinkedList<>();
    /**
     * Lines not yet written to disk; only flush empties it.
     */
    private static final List<String> pending = new ArrayList<>();
    private static File logDir;

    public static void setLogDir(File dir) {
        logDir = dir;
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, "I", tag, msg, null);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, "W", tag, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(Log.ERROR, "E", tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    private static void write(int priority, String level, String tag, String msg, Throwable tr) {
        // A null message is logged as the text "null"; a throwable's stack trace goes on the
        // following line.
        String text = String.valueOf(msg);
        if (tr != null) {
            text += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, String.valueOf(tag), text);

        // A new formatter is made per call because SimpleDateFormat is not thread-safe and write
        // may run on several threads.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + text;
        synchronized (recent) {
            recent.add(line);
            if (recent.size() > RECENT_MAX) {
                recent.removeFirst();
            }
            pending.add(line);
        }
    }

    static String getRecentLogs() {
        StringBuilder sb = new StringBuilder();
        synchronized (recent) {
            for (String line : recent) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    public static void flush() {
        List<String> lines;
        synchronized (recent) {
            if (logDir == null || pending.isEmpty()) {
                return;
            }
            // Copies and clears the list under the lock so the file writing happens outside it;
            // lines logged meanwhile wait for the next flush.
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        if (!logDir.exists() && !logDir.mkdirs()) {
            return;
        }
        // One file per local calendar day, opened in append mode so repeated flushes add to it.
        File file = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.e("Logger", "flush failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
