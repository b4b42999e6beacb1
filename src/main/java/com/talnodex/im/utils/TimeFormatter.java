/*
 * Builds chat time labels by comparing the date's calendar day with today and with yesterday in
 * the default time zone. The long and formatTime overloads all reach format, and the long ones
 * always request the time suffix.
 */
package com.talnodex.im.utils;

import android.content.Context;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天中的时间显示：今天只显示时刻，昨天加"昨天"，今年显示月日，更早显示年月日
 */
public class TimeFormatter {

    public static String format(Date date, boolean withTime) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // The suffix is appended only in the yesterday, this-year and older cases, because today
        // already shows just the time.
        String time = withTime ? " " + pattern("HH:mm", date) : "";
        if (isSameDay(then, now)) {
            return pattern("HH:mm", date);
        }
        // add rolls the year back when needed, so on January 1 a December 31 date still counts as
        // yesterday.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(then, now)) {
            return StringResources.getString(R.string.zuotian) + time;
        }
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return pattern("MM-dd", date) + time;
        }
        return pattern("yyyy-MM-dd", date) + time;
    }

    public static String format(long millis, Context context) {
        return format(new Date(millis), true);
    }

    public static String formatTime(Date date, boolean withTime) {
        return format(date, withTime);
    }

    public static String formatTime(long millis, Context context) {
        return format(new Date(millis), true);
    }

    public static String formatTimestamp(long millis, Context context) {
        return format(new Date(millis), true);
    }

    /**
     * 秒数显示为m:ss
     */
    public static String formatDuration(int seconds) {
        // Minutes are not capped at 59: 125 gives 2:05 and 3700 gives 61:40.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static String pattern(String pattern, Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat state is shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
