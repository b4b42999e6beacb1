/*
 * Schedules wake-up alarms that start ScheduleAlarmService with a type extra. The alarm can be set
 * for a clock time today or for an absolute timestamp. Both entry points turn their input into a
 * Calendar and pass it to scheduleAlarm. That method drops times that are not in the future,
 * cancels any alarm that matches the same request code and intent, and then registers the alarm as
 * exactly as the platform version allows. The daily alarm uses request code 1 and the visit alarm
 * uses request code 2, so each kind replaces only its own earlier alarm.
 */
package com.talnodex.schedule.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talnodex.schedule.alarm.Services.ScheduleAlarmService;

import java.util.Calendar;

public class AlarmScheduler {

    public static void scheduleDefaultAlarm(Context context) {
        scheduleDailyAlarm(context);
    }

    public static void scheduleAtTime(Context context, int hour, int minute, int requestCode, int type) {
        // The time does not roll over to tomorrow: called at 18:00 with 17:30, the Calendar lands
        // in the past and scheduleAlarm returns without setting anything. Seconds and milliseconds
        // are kept from the current time.
        Calendar calendar = todayAt(hour, minute);
        scheduleAlarm(context, calendar, requestCode, type);
    }

    public static void scheduleAtMillis(Context context, long visitTimeMillis, int requestCode, int type) {
        Calendar calendar = calendarOf(visitTimeMillis);
        scheduleAlarm(context, calendar, requestCode, type);
    }

    public static void scheduleAlarm(Context context, Calendar calendar, int requestCode, int type) {
        if (!isInFuture(calendar)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ScheduleAlarmService.class);
        alarmIntent.putExtra(ScheduleAlarmService.TYPE, type);
        // FLAG_UPDATE_CURRENT overwrites the extras of a matching pending intent, so reusing a
        // request code with a new type changes the type that the pending alarm delivers.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 确保先取消之前的闹钟
        alarmManager.cancel(pendingIntent);
        // 设定闹钟

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 23 and up uses setExactAndAllowWhileIdle so the alarm still fires in Doze. API
            // 19 to 22 uses setExact, and older versions use set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                // 处理任务准确触发问题
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * 设定每天提醒任务的闹钟
     */
    public static void scheduleDailyAlarm(Context context) {
        scheduleAtTime(context, 17, 30, 1, ScheduleAlarmService.SERVICE_UNFINISHED);
    }

    /**
     * 设定拜访提醒任务的闹钟
     */
    public static void scheduleVisitAlarm(Context context, long visitTimeMillis) {
        scheduleAtMillis(context, visitTimeMillis,
                2, ScheduleAlarmService.SERVICE_VISITING_SCHEDULE);
    }

    /**
     * The comparison is strict, so a time equal to now counts as past and is not scheduled.
     */
    private static boolean isInFuture(Calendar calendar) {
        long timeStampNow = Calendar.getInstance().getTimeInMillis();
        long futureTimeStamp = calendar.getTimeInMillis();
        // 剔除已经过去的时间
        return futureTimeStamp > timeStampNow;
    }

    private static Calendar todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
