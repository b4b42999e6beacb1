/*
 * Reads the clock, formats instants in the default locale and time zone, and compares instants by
 * local calendar day.
 */
package com.talnodex.util;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * The order follows Calendar.DAY_OF_WEEK, which numbers Sunday as 1, so getWeek subtracts one
     * to index from 0.
     */
    private static final int[] WEEK_DAYS = {R.string.xingqiri, R.string.xingqiyi, R.string.xingqier,
            R.string.xingqisan, R.string.xingqisi, R.string.xingqiwu, R.string.xingqiliu};

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads.
     */
    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    /**
     * Unboxes millis, so a null Long throws NullPointerException.
     */
    public static String format(Long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(long millis) {
        return format(millis, "HH:mm");
    }

    public static String formatHeader(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * 按天分组的键，如2024年3月5日为20240305
     */
    public static long getSection(long millis) {
        // The pattern has only digits, so it parses as a number, and a later local day always
        // gives a larger key.
        return Long.parseLong(format(millis, "yyyyMMdd"));
    }

    public static String getDay() {
        return format(now(), "dd");
    }

    public static String getMonth() {
        return format(now(), "MM");
    }

    public static String getYear() {
        return format(now(), "yyyy");
    }

    public static String getWeek() {
        // Uses the current time in the default zone, and the weekday text comes from
        // StringResources.
        return StringResources.getString(WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * 本地时区下从1970-01-01起的天数
     */
    public static long toDayCount(long millis) {
        // Adding the zone offset turns UTC millis into local wall time before dividing by one day;
        // in UTC+8, 57,600,000 plus 28,800,000 gives exactly day 1.
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MILLIS;
    }

    /**
     * Compares local day numbers, so 23:59 and 00:01 on consecutive local dates do not match.
     */
    public static boolean isSameDay(long a, long b) {
        return toDayCount(a) == toDayCount(b);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, now());
    }
}
