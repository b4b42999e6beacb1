/*
 * Each pattern-based call builds a new SimpleDateFormat in the default locale, while the overloads
 * that take a formatter use the caller's instance. Failures differ by method: parse logs and
 * yields the epoch, parseMillis yields 0, and parseDate(String) throws. Day starts, day
 * differences and month starts go through Calendar in the default time zone, and the work-time
 * check reads the cached schedule policy JSON. Many public names just forward to one of these.
 */
package com.talnodex.util;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.data.CacheStore;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化、解析和按天、月的计算
 */
public class DateUtils {

    private static final String TAG = "DateUtils";
    /**
     * Used only by getDaysBetween.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Indexed by DAY_OF_WEEK - 1, and Calendar numbers days from SUNDAY = 1, so index 0 must hold
     * the Sunday text.
     */
    private static final int[] WEEK_DAYS = {R.string.xingqiri, R.string.xingqiyi, R.string.xingqier,
            R.string.xingqisan, R.string.xingqisi, R.string.xingqiwu, R.string.xingqiliu};

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatNow(String pattern) {
        return format(now(), pattern);
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String getCurrentTimeString() {
        return format(now(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentMonth() {
        return format(now(), "yyyy-MM");
    }

    public static String getLastMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // In January, Calendar.add rolls back into December of the previous year.
        c.add(Calendar.MONTH, -1);
        return format(c.getTimeInMillis(), "yyyy-MM");
    }

    public static String getToday(Context context) {
        return format(now(), "yyyy-MM-dd");
    }

    /**
     * An unreadable or null text, or a null pattern, is logged and gives Date(0), the epoch, so
     * parseDate and parseTime return 0 instead of throwing. Any text after the matched date is
     * ignored.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            Logger.error(TAG, "parse " + text + " as " + pattern, e);
            return new Date(0);
        }
    }

    public static long parseDate(String text, String pattern) {
        return parse(text, pattern).getTime();
    }

    public static long parseTime(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /**
     * The caller's formatter carries its own zone and locale. SimpleDateFormat is not thread-safe,
     * so one instance must not be used by several threads at the same time.
     */
    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Reads a "yyyy-MM-dd" date; anything after the date, such as a time, is ignored.
     */
    public static Date parseDate(String text) throws ParseException {
        // Unlike parse, a failure here reaches the caller as a ParseException.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
    }

    /**
     * The time of text in format, or 0 when it cannot be read.
     */
    public static long parseMillis(String text, SimpleDateFormat format) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long parseToMillis(String text, SimpleDateFormat format) {
        return parseMillis(text, format);
    }

    public static String formatWeekLabel(String day) {
        Calendar c = Calendar.getInstance();
        // An unreadable day falls back to the epoch through parse, so the epoch day's weekday text
        // is returned.
        c.setTime(parse(day, "yyyy-MM-dd"));
        return getWeekDayText(c);
    }

    public static String getWeekDayText(Calendar calendar) {
        return StringResources.getString(WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * 分钟数格式化为"X小时Y分钟"，不足一小时只显示分钟
     */
    public static String formatDuration(int minutes) {
        return formatMinutes(minutes);
    }

    /**
     * 125 becomes 2, the hour text, 5 and the minute text; 45 becomes 45 and the minute text; 60
     * becomes 1 hour and 0 minutes. A negative value under an hour, such as -30, shows as -30
     * minutes.
     */
    public static String formatMinutes(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + StringResources.getString(R.string.fenzhong);
        }
        return hours + StringResources.getString(R.string.xiaoshi) + rest + StringResources.getString(R.string.fenzhong);
    }

    public static long getDayStart(Calendar calendar) {
        // Cloned so the caller's calendar keeps its time; the result uses that calendar's time
        // zone.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getDayStartMillis(Calendar calendar) {
        return getDayStart(calendar);
    }

    public static long getDateMillis(Calendar calendar) {
        return getDayStart(calendar);
    }

    public static long getStartOfDay(Calendar calendar) {
        return getDayStart(calendar);
    }

    public static long getStartOfDayMillis(Calendar calendar) {
        return getDayStart(calendar);
    }

    /**
     * Boxed from getDayStart, so it is never null.
     */
    public static Long toDayStart(Calendar calendar) {
        return getDayStart(calendar);
    }

    /**
     * Uses the default time zone to decide where the day begins.
     */
    public static long getDayStartMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return getDayStart(c);
    }

    public static Long startOfDay(Long millis) {
        return getDayStartMillis(millis);
    }

    /**
     * 23:59 and 00:01 of the next day are different days, even though they are two minutes apart.
     */
    public static boolean isSameDay(long a, long b) {
        return getDayStartMillis(a) == getDayStartMillis(b);
    }

    /**
     * 两个时刻所在日期相差的天数，to早于from时为负数
     */
    public static int getDaysBetween(long from, long to) {
        // Rounding absorbs days with a clock change: a 25-hour span is 1.04 days and becomes 1.
        return (int) Math.round((getDayStartMillis(to) - getDayStartMillis(from)) / (double) DAY_MILLIS);
    }

    public static long getMonthMillis(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // month is 1-based and Calendar's is 0-based, so month 1 maps to Calendar.JANUARY, and
        // clear() zeroes the time, giving local midnight on the first. Month 13 rolls into January
        // of the next year, since Calendar is lenient by default.
        c.set(year, month - 1, 1);
        return c.getTimeInMillis();
    }

    public static long getMonthTimeMillis(int year, int month) {
        return getMonthMillis(year, month);
    }

    public static boolean isWorkday(Context context) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Only Saturday and Sunday count as non-working days.
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    /**
     * 当前时间是否在上班时间（提前leadMinutes分钟）到下班时间之间，上下班时间取自考勤设置"HH:mm"
     */
    public static boolean isInWorkTime(Context context, int leadMinutes) {
        String json = CacheStore.getSchedulePolicyJson(context);
        // No cached policy means the current time is not in work time.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject policy = new JSONObject(json);
            // With startTime 09:00 and leadMinutes 15, start is 525, so at 08:50 the current value
            // 530 passes; end is inclusive.
            int start = toMinutes(policy.getString("startTime")) - leadMinutes;
            int end = toMinutes(policy.getString("endTime"));
            Calendar c = Calendar.getInstance();
            int current = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            return current >= start && current <= end;
        } catch (JSONException | RuntimeException e) {
            Logger.error(TAG, "isInWorkTime: " + json, e);
            return false;
        }
    }

    private static int toMinutes(String hhmm) {
        // Reads the hours from characters 0-1 and the minutes from 3-4 without checking the
        // separator: 08:30 gives 510.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }
}
